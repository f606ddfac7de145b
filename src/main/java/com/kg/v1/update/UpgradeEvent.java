package com.kg.v1.update;

/**
 * 升级弹窗已显示：红包、任务引导等弹窗收到后自行关闭，让位给升级提示。
 */
public class UpgradeEvent {
}
