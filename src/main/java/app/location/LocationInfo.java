/*
 * Holds one location result as plain mutable fields with getters and setters and no validation.
 * Numbers start at 0 and strings at null until something sets them. AmapLocationService fills
 * every field in a single pass and hands out the same instance again after each later fix.
 */
package app.location;

public class LocationInfo {

    /**
     * An instance that was never filled also reads 0.0 here, so check errorCode or time before
     * trusting the coordinates.
     */
    private double latitude;    //纬度
    private double longitude;   //经度
    private String province;    //省信息
    private String city;        //城市信息
    private String district;    //城区信息
    private String cityCode;    //城市编码
    private String adCode;      //地区编码
    private String address;     //地址信息
    private String description; //位置语义化
    private String country;     //国家信息
    private String road;        //道路信息
    private String street;      //街道信息
    private String streetNum;   //街道门牌号信息
    private String aoiName;     //获取当前定位点的AOI信息
    private String buildingId;  //获取当前室内定位的建筑物Id
    private String floor;       //获取当前室内定位的楼层
    private int gpsAccuracyStatus; //GPS的当前状态。
    /**
     * Copied unchanged from the SDK result's getLocationType; no values are interpreted here.
     */
    private int locationType;
    /**
     * Copied unchanged from the SDK result's getLocationDetail.
     */
    private String locationDetail;
    private long time;  //定位时间
    private float accuracy;//定位精度
    /**
     * Set in the same pass as every other field, even when the fix failed, so read it before using
     * the rest.
     */
    private int errorCode;


    /**
     * Leaves every field at its Java default until the setters run.
     */
    public LocationInfo() {
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNum(String streetNum) {
        this.streetNum = streetNum;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setGpsAccuracyStatus(int gpsAccuracyStatus) {
        this.gpsAccuracyStatus = gpsAccuracyStatus;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setLocationDetail(String locationDetail) {
        this.locationDetail = locationDetail;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getCountry() {
        return country;
    }

    public String getRoad() {
        return road;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloor() {
        return floor;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    /**
     * Returns the time value copied from the SDK result, or 0 if nothing has been set.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
