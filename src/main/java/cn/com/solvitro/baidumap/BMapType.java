package cn.com.solvitro.baidumap;

/**
 * 地图信息展示枚举类型区分，比如说停车，厕所的  区别
 *
 */
public enum BMapType {
	/**
	 * The selected value picks the marker icons and popup fields in CloudOverlay.
	 */
	CARPARK,                //停车位
	PERSONSERVICE,          //便民服务点
	RESTROOM,               //公共厕所
	BIKEPARK,                //公共自行车
	PARTMENT,                //政台
	BUSSTOP,                 //公交站
	DOGSHOP		//宠物医院
	
}
