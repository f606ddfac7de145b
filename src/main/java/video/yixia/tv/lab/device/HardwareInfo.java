/*
 * Gathers the CPU core count, the CPU maximum frequency and the total memory, then adds them as
 * strings to the build-info map that CommonUtils returns. Each reading is cached in LabSp so later
 * calls can skip the probe. collectHardwareInfo is the only entry point, and all three private
 * getters follow the same steps: read the cache, probe on a miss, then write the result back.
 */
package video.yixia.tv.lab.device;

import android.content.Context;

import java.util.Map;

import video.yixia.tv.lab.cache.LabSp;
import video.yixia.tv.lab.system.CommonUtils;

/**
 * 收集手机硬件信息
 */
public class HardwareInfo {

    public static final String CPU_MAX_FREQ = "device_cpu_max_freq";
    public static final String CPU_CORE = "device_cpu_core";
    public static final String RAM = "device_ram";


    /**
     * 获取cpu核心个数，将cpu核心信息保存在LabSp中，以节省下次获取核心个数的时间
     * @return cpu核心个数
     */
    private int getCpuCore(Context context) {
        // A stored value of zero or less, including the -1 default for a missing key, counts as a
        // miss. A probe that returns a non-positive value is still saved, but it is probed again
        // on every call.
        int coreCount = LabSp.getInstance(context).getInt(CPU_CORE, -1);
        if (coreCount <= 0) {
            coreCount = DeviceInfo.getNumberOfCPUCores();
            LabSp.getInstance(context).putInt(CPU_CORE, coreCount);
        }
        return coreCount;
    }

    /**
     * 获取cpu频率信息，将cpu频率信息保存到LabSp，以节省下次获取频率信息的时间
     * @return cpu频率信息
     */
    private int getCpuFreq(Context context) {
        int core = LabSp.getInstance(context).getInt(CPU_MAX_FREQ, -1);
        if (core <= 0) {
            core = DeviceInfo.getCPUMaxFreqKHz();
            LabSp.getInstance(context).putInt(CPU_MAX_FREQ, core);
        }
        return core;
    }

    /**
     * 获取内存容量，将内存容量保存在LabSp，以节省获取内存容量的时间
     * @return 内存容量
     */
    private long getRam(Context context) {
        long ram = LabSp.getInstance(context).getLong(RAM, -1);
        if (ram <= 0) {
            // Dividing by 1024 twice scales the total down by 2^20; for example, 4294967296
            // becomes 4096.
            ram = DeviceInfo.getTotalMemory(context) / 1024 / 1024;
            LabSp.getInstance(context).putLong(RAM, ram);
        }
        return ram;
    }

    public Map<String, Object> collectHardwareInfo(Context context) {

        //cpu频率以KHz为单位
        int cpuFreqKHz = getCpuFreq(context);
        int coreCount = getCpuCore(context);

        //内存容量
        long ram = getRam(context);

        Map<String, Object> map = CommonUtils.getBuildInfoInMapForCheckPlayDecodeType();
        // The three readings are stored as strings and overwrite any entries under the same keys
        // in the returned map.
        map.put("cpu_core", String.valueOf(coreCount));
        map.put("cpu_freq", String.valueOf(cpuFreqKHz));
        map.put("ram", String.valueOf(ram));
        return map;
    }

}
