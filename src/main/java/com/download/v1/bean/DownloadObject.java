package com.download.v1.bean;

public class DownloadObject {
}
