/*
 * Integer codes selecting GaoDeMapLayer's tile style; getTile switches on values 1 to 3.
 */
package cn.quavalor.alarmsearch.map;

/**
 * 地图类型
 *
 */
public interface GaoDeMapLayerTypes {
  public static final int VECTOR_MAPABC_MAP = 1; //基础图层
  public static final int IMAGE_MAPABC_MAP = 2; //影像图层
  public static final int IMAGE_MAPTRAFFIC_MAP = 3; //路况图层
}
