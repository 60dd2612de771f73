/*
 * Enumerates four tile map kinds as plain constants without fields or methods.
 */
package cn.quavalor.alarmsearch.map;

/**
 * 天地图地图类型
 *
 */
public enum TianDiTuTiledMapType {
  VEC_C,
  IMG_C,
  CVA_C,
  CIA_C,
}
