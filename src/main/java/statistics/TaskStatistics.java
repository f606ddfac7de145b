/*
 * Measures time spent on jump pages and counts how many page URLs were opened, as a process-wide
 * singleton. start resets everything and stores a PageActiveCheck; startTiming and
 * accumulateDuration bracket periods that add to durationSeconds. countPage counts each distinct
 * URL once, as a start or a finish, with at least 600 ms between counts of the same kind.
 * collectBundle closes timing and packages the totals.
 */
package statistics;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

import time.TimeUtils;

/**
 * 任务时长统计类
 */
public class TaskStatistics {
	public long lastPageStartTime;
	public long lastPageFinishTime;
	public AtomicInteger pageStartCount = new AtomicInteger();
	public AtomicInteger pageFinishCount = new AtomicInteger();
	public long startTimeMillis = 0;
	public int durationSeconds = 0;
	//页面活跃状态回调
	public PageActiveCheck pageChecker;
	/**
	 * Holds MD5 digests of URLs already counted; the synchronized wrapper lets concurrent
	 * countPage calls share it.
	 */
	public List<String> countedMd5s = Collections.synchronizedList(new LinkedList<String>());
	public final int minIntervalMillis = 600;//ms 定义间隔刷新时间

	public interface PageActiveCheck {//页面活跃度
		boolean isActive();
	}

	public static class TaskStatisticsHolder {
		public static TaskStatistics instance = new TaskStatistics();

		public static TaskStatistics getInstance() {
			return instance;
		}
	}

	//获取单例
	public static TaskStatistics getInstance() {
		return TaskStatisticsHolder.getInstance();
	}

	//初始化跳转页面的时长统计
	public void start(PageActiveCheck checker) {
		resetState(true);
		this.pageChecker = checker;
	}

	//获取激贴URL地址的打开次数
	public int getPageCount() {
		int start = pageStartCount.get();
		int finish = pageFinishCount.get();
		// Starts and finishes are counted separately, and the larger count less one is reported;
		// for example, 3 starts and 2 finishes give 2.
		return Math.max(start, finish) - 1;
	}

	//页面当前状态
	public boolean isPageActive() {
		// The checker is read into a local once, so a concurrent release cannot null it between
		// the null test and the call.
		PageActiveCheck checker = pageChecker;
		return checker != null && checker.isActive();
	}

	//清除页面状态
	public void release() {
		pageChecker = null;
		stopTiming();//停止计时
		countedMd5s.clear();//清除集合所有元素
	}

	//累计激贴时长
	public void accumulateDuration() {
		// Only a start value above 1,000,000,000 is accepted, and only gaps from 1 to 3599 are
		// added; anything else is dropped, yet the start is cleared in every case so the next
		// startTiming can begin again.
		if (startTimeMillis > 1000 * 1000000) {
			long pass = TimeUtils.getCurrentSeconds() - startTimeMillis;//距离起始时间时长
			if (pass > 0 && pass < 3600) {
				durationSeconds += pass;
			}
		}
		startTimeMillis = 0;
	}
	//开启计时器
	public void startTiming() {
		// Repeated calls keep the first start until accumulateDuration clears it.
		if (startTimeMillis == 0) {
			startTimeMillis = TimeUtils.getCurrentSeconds();
		}
	}
	//结束计时器即可
	private void stopTiming() {
		accumulateDuration();
	}

	//复位状态值
	private void resetState(boolean resetTimestamp) {
		pageStartCount.set(0);
		pageFinishCount.set(0);
		startTimeMillis = 0;
		durationSeconds = 0;
		countedMd5s.clear();
		if (resetTimestamp) {
			lastPageFinishTime = 0;
			lastPageStartTime = 0;
		}
		pageChecker = null;
	}
	//激贴地址打开次数统计;  激贴URL；是否点击开始
	public void countPage(String url, boolean start) {
		if (TextUtils.isEmpty(url)) {// 激贴地址为空
			return;
		}
		final String md5 = StringUtils.calcMd5(url);//返回关键字地址的MD5码
		// The digest is stored before the interval check below, so a URL ignored for arriving too
		// fast is still treated as counted on later calls.
		if (countedMd5s.indexOf(md5) != -1) {//该地址已统计过
			if (DebugLog.isDebug()) {
				DebugLog.w("taskStatistic", "already count");
			}
			return;
		}
		countedMd5s.add(md5);
		// Once the list passes 100 entries it is emptied entirely, after which earlier URLs can be
		// counted again.
		if (countedMd5s.size() > 100) {
			countedMd5s.clear();
		}

		if (start) {
			if (System.currentTimeMillis() - lastPageStartTime > this.minIntervalMillis) {
				lastPageStartTime = System.currentTimeMillis();
				pageStartCount.incrementAndGet();
				if (DebugLog.isDebug()) {
					DebugLog.d("taskStatistic", "onPageStart count = " + pageStartCount.get());
				}
			} else {
				if (DebugLog.isDebug()) {
					DebugLog.d("taskStatistic", "onPageStart call too fast,so ignore it !!!");
				}
			}
		} else {
			if (System.currentTimeMillis() - lastPageFinishTime > this.minIntervalMillis) {//激贴打开成功间隔时间判断
				lastPageFinishTime = System.currentTimeMillis();
				pageFinishCount.incrementAndGet();
				if (DebugLog.isDebug()) {
					DebugLog.d("taskStatistic", "onPageFinish count = " + pageFinishCount.get());
				}
			} else {
				if (DebugLog.isDebug()) {
					DebugLog.d("taskStatistic", "onPageFinish call too fast,so ignore it !!!");
				}
			}
		}
	}
	//统计后收集数据存储
	public Bundle collectBundle() {
		stopTiming();
		countedMd5s.clear();
		pageChecker = null;

		Bundle bundle = null;
		if (durationSeconds > 0) {//有有效时长才收集
			bundle = new Bundle();
			bundle.putInt("jumpUrlCount", getPageCount());//激贴URL地址的打开次数结束，赋给对应的Bundle键
			bundle.putInt("collectDuration", durationSeconds);
			resetState(false);
		}
		return bundle;
	}
}
