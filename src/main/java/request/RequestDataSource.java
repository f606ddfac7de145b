package request;

import java.util.Map;

import cpu.CpuCardData;

/**
 * A card list page as the source of its feed request: where to ask and with what, and how it
 * takes the reply (the number it returns tells whether the reply gave cards).
 */
public interface RequestDataSource {

    String getRequestCid();

    Map<String, Object> getRequestParams();

    String getRequestUri();

    int dealWithData(String serverData);

    int dealWithDataForCpu(CpuCardData cpuCardData);
}
