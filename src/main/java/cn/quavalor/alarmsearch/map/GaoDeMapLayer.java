/*
 * Supplies map tiles for an ArcGIS tiled layer by building an AutoNavi tile URL from a tile's
 * level, column and row. The constructor stores the map type code and then init submits initLayer
 * to the layer's service executor. initLayer either creates the native handle when the layer has
 * no ID yet, or sets the spatial reference, full extent and a TileInfo built from the scale,
 * resolution, origin and tile-size fields. getTile later reads the stored type code to choose the
 * style parameter of the URL.
 */
package cn.quavalor.alarmsearch.map;

import android.util.Log;

import com.esri.android.map.TiledServiceLayer;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.util.concurrent.RejectedExecutionException;

public class GaoDeMapLayer extends TiledServiceLayer{
    	//根据原有的级别声明新的缩放级别（0-25级）
    	private int minLevel = 0;
    	private int maxLevel = 25;
    	/**
    	 * Map scale for each zoom level, starting at index 0; each entry is half of the one
    	 * before, e.g. 591657527.59 then 295828763.80.
    	 */
    	private double[] scales = {
    			591657527.591555,
    			295828763.795777,
    			147914381.897889,
    			73957190.948944,
    			36978595.474472,
    			18489297.737236,
    			9244648.868618,
    			4622324.434309,
    			2311162.217155,
    			1155581.108577,
    			577790.554289,
    			288895.277144,
    			144447.638572,
    			72223.819286,
    			36111.909643,
    			18055.954822,
    			9027.977411,
    			4513.988705,
    			2256.994353,
    			1128.497176
    			};
        /**
         * Ground size of one pixel for each level, matched by index to scales; each value halves
         * the previous one, e.g. 156543.03 then 78271.52.
         */
        private double[] resolutions = {
        		156543.03392800014,
        		78271.51696399994,
        		39135.75848200009,
        		19567.87924099992,
        		9783.93962049996,
        		4891.96981024998,
        		2445.98490512499,
        		1222.992452562495,
        		611.49622628138,
        		305.748113140558,
        		152.874056570411,
        		76.4370282850732,
        		38.2185141425366,
        		19.1092570712683,
        		9.55462853563415,
        		4.77731426794937,
        		2.388657133974685,
        		1.1943285668550503,
        		0.5971642835598172,
        		0.29858214164761665
        		};
        /**
         * Upper-left corner of the tile grid (minimum x, maximum y), handed to TileInfo along with
         * the arrays above.
         */
        private Point origin = new Point(-20037508.342787, 20037508.342787);
        private int dpi = 96;
        private int tileWidth = 256;
        private int tileHeight = 256;

        /**
         * Style code from GaoDeMapLayerTypes; the default 0 matches no case, so getTile falls
         * through to its fallback.
         */
        private int GaoDeMapLayerType = 0;
        /**
         * Constructs a GaoDeMapLayer of the given map type and starts its initialization.
         *
         */
        public GaoDeMapLayer(int mapType) {
          super(true);
          // The type is stored before init() so the job that init submits already sees it.
          GaoDeMapLayerType = mapType;
          init();
        }

        /**
         * Initializes the layer. Submits a job to the ServiceExecutor that will handle the actual layer
         * initialization.
         */
        private void init() {
          try {
            getServiceExecutor().submit(new Runnable() {
              public void run() {
                initLayer();
              }
            });
          } catch (RejectedExecutionException e) {
            // If the executor refuses the job, the error is only logged and initLayer does not run
            // from here, so the layer gets no tile info.
            Log.e("Google Map Layer", "initialization of the layer failed.", e);
          }
        }

        /**
         * Gets tiles from the AutoNavi server for the given level, column and row.
         *
         * @param level
         *          the level of the tile to get.
         * @param col
         *          the column of the tile to get.
         * @param row
         *          the row of the tile to get.
         * @return the requested tile as array of bytes.
         */
        @Override
        protected byte[] getTile(int level, int col, int row) throws Exception {
          //判断是否超出缩放级别
          if(level > maxLevel || level < minLevel)
            return new byte[0];
          String googleServerKey = "Galileo".substring(0, (3 * col + row) % 8);
          int number = 0;
          switch(GaoDeMapLayerType){
            case  GaoDeMapLayerTypes.VECTOR_MAPABC_MAP: //电子地图
            	// Picks one of four hosts from the column: col 6 gives 6 % 4 + 1 = 3, so wprd03,
            	// and neighbouring columns go to different hosts.
            	number = (col % 4) + 1;
            	// The three cases differ only in the style value: 7 here, then 6 and 8 below; x, y
            	// and z carry column, row and level unchanged.
            	String url = "http://wprd0"+number+".is.autonavi.com/appmaptile?x=" + col + "&y=" + row + "&z=" + level + "&lang=zh_cn&size=1&scl=1&style=7";
                return com.esri.core.internal.io.handler.a.a(url, null);
            case  GaoDeMapLayerTypes.IMAGE_MAPABC_MAP: //影像地图
            	number = (col % 4) + 1;
            	String url1 = "http://wprd0"+number+".is.autonavi.com/appmaptile?x=" + col + "&y=" + row + "&z=" + level + "&lang=zh_cn&size=1&scl=1&style=6";
            	return com.esri.core.internal.io.handler.a.a(url1, null);
            case  GaoDeMapLayerTypes.IMAGE_MAPTRAFFIC_MAP: //实时路况
            	number = (col % 4) + 1;
            	String url2 = "http://wprd0"+number+".is.autonavi.com/appmaptile?x="+col+"&y="+row+"&z="+level+"&lang=zh_cn&size=1&scl=1&style=8";
              return com.esri.core.internal.io.handler.a.a(url2, null);
            // Any other type code leaves the switch and ends with an empty URL.
            default:
              break;
          }
          return com.esri.core.internal.io.handler.a.a("", null);
        }

        /**
         * Initializes the GaoDeMapLayer: creates the native handle if there is none yet, otherwise sets
         * the spatial reference, full extent and tile info.
         */
        @Override protected void initLayer() {
          // Without an ID there is no native layer yet, so one is created and status is set to
          // code -1000; otherwise the tiling scheme is set before delegating to super.initLayer.
          if (getID() == 0){
            super.nativeHandle = create();
            changeStatus(OnStatusChangedListener.STATUS.fromInt(-1000));
          } else {
            setDefaultSpatialReference(SpatialReference.create(102113));
            setFullExtent(new Envelope(5924556.637387031, 10046331.025449697, 18166863.9615974,-775249.7470273119));
            // The level count comes from scales.length, so scales and resolutions must keep the
            // same length and order.
            setTileInfo(new TileInfo(origin, scales, resolutions, scales.length, dpi, tileWidth,tileHeight));
            super.initLayer();
          }
        }
          //对行和列的辅助处理
          private static String padString(String str)
          {
            if(str.length() > 2){
              str = str.substring(str.length() - 2, str.length());
            }else{
              int strLength = str.length();
              for(int i = 0; i < 2 - strLength; i++){
                str = "0" + str;
              }
            }
            return str;
          }

          private static String padString_(String str)
          {
            int len = str.length() % 8;
            for(int j = 0; j < 8 - len; j++){
              str = "0" + str;
            }
            return str;
          }
}
