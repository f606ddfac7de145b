package com.mirovex.commponent.download;

/**
 * Declaration order fixes each ordinal, so reordering changes ordinal() and compareTo results.
 */
public enum DownloadStatus {
	
	DEFAULT, 
	
	/**正在下载*/
	DOWNLOADING, 
	/**下载成功*/
	FINISHED, 
	/**开始等待*/
	WAITING,
	/**下载失败*/
	FAILED,
	/**暂停状态*/
	PAUSING,
	/**暂停状态-当前无网络*/
	PAUSING_NO_NETWORK,
	/**暂停状态-当前不是wifi，蜂窝模式*/
	PAUSING_NO_WIFI,
	/**暂停状态-SD卡存储空间不足*/
	PAUSING_SDFULL,
	/**暂停状态-删除了存储SD卡*/
	PAUSING_SDREMOVE,
	/**开始状态*/
	STARTING,
    /**安装*/
	INSTALL,
	UNINSTALL,
    /**删除*/
	DELETE,
	COUNTTIMER;
}
