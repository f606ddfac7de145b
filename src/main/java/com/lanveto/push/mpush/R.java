package com.lanveto.push.mpush;

public final class R {
}
