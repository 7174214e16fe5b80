/*
 * Serializable model of one service order as the client sees it. It holds the order itself, the
 * assigned engineer, the customer's rating, tip and review, photo paths from before and after the
 * service, and a status code. Plain getters and setters carry most fields. The only logic lies in
 * the ByItem picture accessors, which clamp the slot index into the array's range instead of
 * failing, and in toString, which prints most fields for logging.
 */
package com.ks.grabone.client.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EngineerOrderInfo implements Serializable{

	private static final long serialVersionUID = 3138331743244102519L;
	/**
	 * Status codes run from 1 to 12, listed in the sequence their comments describe: from unpaid,
	 * through the before and after photo uploads, to completion, with 12 for a cancelled order.
	 * setOrderStatus accepts any int, and nothing here checks that it is one of these codes.
	 */
	public static final int NO_PAY = 1;  						//未付款
	public static final int PAY = 2;  						//已付款
	public static final int NOT_START_WORK = 3;  				//未开始工作
	public static final int START_WORK = 4;  					//工作中
	public static final int TAKE_TO_TOOL = 5;					//到取工具
	public static final int GET_TO_CLIENT_LOC = 6;  			//到了客户位置
	public static final int SERVING_BEFORE_ENGINEER_PIC = 7;  //服务前上传工程师照片
	public static final int SERVING_BEFORE_CLIENT_PIC = 8;  	//服务前上传客户照片
	public static final int SERVING_COMPLETE = 9;  			//服务完成
	public static final int SERVING_COMPLETE_ENGINEER_PIC = 10;  	//服务后上传工程师照片
	public static final int SERVING_COMPLETE_CLIENT_PIC = 11;  	//服务后上传客户照片
	public static final int CANCLE_ORDER = 12;  				//订单取消
	
	
	
	private int id = 0;									//订单id
	/**
	 * Time fields default to 0 and are stored exactly as given; no unit is applied or checked
	 * here.
	 */
	private long createTime = 0l;						//创建时间
	private String orderNo = "";						//订单号
	private float price = 0;							//订单金额
	private String carType = "";						//车辆类型
	private String licensePlate = "";					//车牌号
	private int engineerId = 0;							//工程师id
	private String nickname = "";						//工程师昵称
	private String engineerPhone = "";					//工程师电话
	private String iconUrl = "";						//工程师头像
	private float score = 0;							//客户对工程师的评价
	private int orderCount = 0;							//接单数
	private double latitude = 0;						//纬度
	private double longitude = 0;						//经度
	private String content = "";						//服务内容
	private long completeTime = 0l;						//完成时间
	private String waiterPhone = "";					//客服电话
	/**
	 * isReply and isTip are plain flags. tipPrice is kept separately from isTip, so nothing here
	 * zeroes it when the flag is false.
	 */
	private boolean isReply = false;					//客户对工程师是否评价
	private String replyContent = "";					//评论内容
	private long replyTime = 0l;						//评论时间
	private String replyKey = "";						//评论关键字
	private boolean isTip = false;						//客户是否给小费
	private float tipPrice = 0.0f;						//小费金额
	private boolean isRetake = false;					//true：返工，false：非返工
	/**
	 * Fixed slot counts: 6 before-photo paths and 10 after-photo paths. Each slot is null until
	 * set, and the ByItem accessors clamp indexes to these lengths.
	 */
	private String [] beforePics = new String[6];		//服务前照片
	private String [] afterPics = new String[10];		//服务后照片
	private long beforeTime = 0l;						//服务前照片上传时间
	private long afterTime = 0l;						//服务后照片上传时间
	/**
	 * A new order starts as NO_PAY, code 1.
	 */
	private int orderStatus = NO_PAY;					//订单状态
	/**
	 * Starts as an empty list, so getReplyKeyInfos returns non-null unless a caller sets null.
	 */
	private List<ReplyKeyInfo> replyKeyInfos = new ArrayList<ReplyKeyInfo>();
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public String getLicensePlate() {
		return licensePlate;
	}
	public void setLicensePlate(String licensePlate) {
		this.licensePlate = licensePlate;
	}
	public int getEngineerId() {
		return engineerId;
	}
	public void setEngineerId(int engineerId) {
		this.engineerId = engineerId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getEngineerPhone() {
		return engineerPhone;
	}
	public void setEngineerPhone(String engineerPhone) {
		this.engineerPhone = engineerPhone;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}
	public int getOrderCount() {
		return orderCount;
	}
	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getCompleteTime() {
		return completeTime;
	}
	public void setCompleteTime(long completeTime) {
		this.completeTime = completeTime;
	}
	public String getWaiterPhone() {
		return waiterPhone;
	}
	public void setWaiterPhone(String waiterPhone) {
		this.waiterPhone = waiterPhone;
	}
	public boolean isReply() {
		return isReply;
	}
	public void setReply(boolean isReply) {
		this.isReply = isReply;
	}
	public String getReplyContent() {
		return replyContent;
	}
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	public long getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(long replyTime) {
		this.replyTime = replyTime;
	}
	public String getReplyKey() {
		return replyKey;
	}
	public void setReplyKey(String replyKey) {
		this.replyKey = replyKey;
	}
	public boolean isTip() {
		return isTip;
	}
	public void setTip(boolean isTip) {
		this.isTip = isTip;
	}
	public float getTipPrice() {
		return tipPrice;
	}
	public void setTipPrice(float tipPrice) {
		this.tipPrice = tipPrice;
	}
	public boolean isRetake() {
		return isRetake;
	}
	public void setRetake(boolean isRetake) {
		this.isRetake = isRetake;
	}
	/**
	 * 设置服务前图片
	 * @param pic 图片路径
	 * @param item 图片序号
	 */
	public void setBeforePicByItem(String pic, int item){
		// Out-of-range indexes are clamped, not rejected. With 6 slots, item -2 writes slot 0 and
		// item 8 overwrites slot 5, so any too-large index replaces the last photo.
		item = item < 0 ? 0 : item;
		item = item > (beforePics.length-1) ? beforePics.length-1 : item;
		beforePics[item] = pic;
	}
	/**
	 * 获取服务前图片某一张图片路径
	 * @param item
	 * @return
	 */
	public String getBeforePicByItem(int item){
		// Uses the same clamp as setBeforePicByItem, so item 8 reads slot 5; an unset slot returns
		// null.
		item = item < 0 ? 0 : item;
		item = item > (beforePics.length-1) ? beforePics.length-1 : item;
		return beforePics[item];
	}
	/**
	 * Returns the live array, not a copy, so writes through it change this order's paths.
	 */
	public String[] getBeforePics() {
		return beforePics;
	}
	public void setBeforePics(String[] beforePics) {
		// The replacement array sets the new clamp bound, so it needs at least one element: for an
		// empty array the bound length-1 is -1 and no slot is valid. A null array fails when its
		// length is read.
		this.beforePics = beforePics;
	}
	
	/**
	 * 设置服务后图片
	 * @param pic 图片路径
	 * @param item 图片序号
	 */
	public void setAfterPicByItem(String pic, int item){
		// Clamped to 0..9 for the 10 after-photo slots: item 12 writes slot 9 and item -1 writes
		// slot 0.
		item = item < 0 ? 0 : item;
		item = item > (afterPics.length-1) ? afterPics.length-1 : item;
		afterPics[item] = pic;
	}
	/**
	 * 获取服务后图片某一张图片路径
	 * @param item
	 * @return
	 */
	public String getAfterPicByItem(int item){
		// Reads with the same 0..9 clamp; slots never set return null.
		item = item < 0 ? 0 : item;
		item = item > (afterPics.length-1) ? afterPics.length-1 : item;
		return afterPics[item];
	}
	/**
	 * Returns the live array, as getBeforePics does; setAfterPics likewise changes the clamp bound
	 * to the new array's length.
	 */
	public String[] getAfterPics() {
		return afterPics;
	}
	public void setAfterPics(String[] afterPics) {
		this.afterPics = afterPics;
	}
	public long getBeforeTime() {
		return beforeTime;
	}
	public void setBeforeTime(long beforeTime) {
		this.beforeTime = beforeTime;
	}
	public long getAfterTime() {
		return afterTime;
	}
	public void setAfterTime(long afterTime) {
		this.afterTime = afterTime;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	public List<ReplyKeyInfo> getReplyKeyInfos() {
		return replyKeyInfos;
	}
	public void setReplyKeyInfos(List<ReplyKeyInfo> replyKeyInfos) {
		this.replyKeyInfos = replyKeyInfos;
	}
	@Override
	public String toString() {
		return "OrderInfo [id=" + id + ", createTime=" + createTime
				+ ", orderNo=" + orderNo + ", price=" + price + ", project="
				+ carType + ", licensePlate=" + licensePlate + ", engineerId="
				+ engineerId + ", nickname=" + nickname + ", engineerPhone="
				+ engineerPhone + ", iconUrl=" + iconUrl + ", score=" + score
				+ ", orderCount=" + orderCount + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", content=" + content
				+ ", completeTime=" + completeTime + ", waiterPhone="
				+ waiterPhone + ", isReply=" + isReply + ", replyContent="
				+ replyContent + ", replyTime=" + replyTime + ", replyKey="
				+ replyKey + ", isTip=" + isTip + ", tipPrice=" + tipPrice
				+ ", isRetake=" + isRetake + ", beforePics="
				+ Arrays.toString(beforePics) + ", afterPics="
				+ Arrays.toString(afterPics) + ", orderStatus=" + orderStatus
				+ ", replyKeyInfos=" + replyKeyInfos + "]";
	}
	
}
