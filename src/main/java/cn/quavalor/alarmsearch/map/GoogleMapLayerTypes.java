/*
 * Integer codes 1 to 5 that GoogleMapLayer's getTile switches on; other values reach its default
 * branch.
 */
package cn.quavalor.alarmsearch.map;

public interface GoogleMapLayerTypes {
  public static final int VECTOR_GOOGLE_MAP = 1; //电子地图
  public static final int IMAGE_GOOGLE_MAP = 2; //影像地图
  public static final int TERRAIN_GOOGLE_MAP = 3; //地形图层
  public static final int ANNOTATION_GOOGLE_MAP = 4; //标注信息
  public static final int LOCATION_GOOGLE_MAP = 5; //切片缓存服务
}
