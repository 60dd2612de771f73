/*
 * Supplies map tiles for an ArcGIS tiled layer, building a URL per tile from level, column and row
 * according to a stored type code. Construction stores the type and submits initLayer to the
 * service executor. initLayer creates the native handle when there is no ID, and otherwise sets
 * the spatial reference, full extent and a TileInfo from the scale, resolution, origin and
 * tile-size fields. Four types request google.cn hosts; the fifth builds a cache path whose level,
 * row and column parts come from padString and padString_.
 */
package cn.quavalor.alarmsearch.map;

import android.util.Log;

import com.esri.android.map.TiledServiceLayer;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;

import java.util.concurrent.RejectedExecutionException;

public class GoogleMapLayer extends TiledServiceLayer {
	private int minLevel = 0;
	private int maxLevel = 25;
	/**
	 * Scale per zoom level, each half the previous; its length sets the level count given to
	 * TileInfo.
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
	private Point origin = new Point(-20037508.342787, 20037508.342787);
	private int dpi = 96;
	private int tileWidth = 256;
	private int tileHeight = 256;

  /**
   * Type code from GoogleMapLayerTypes, assigned before init() submits the job.
   */
  private int GoogleMapLayerType = 0;

	public GoogleMapLayer(int mapType) {
		super(true);
      GoogleMapLayerType = mapType;
      init();
  }

  private void init() {
      try {
    	  	getServiceExecutor().submit(new Runnable() {
	            public void run() {
	              initLayer();
	            }
	          });
      } catch (RejectedExecutionException e) {
        // A rejected job is only logged; the layer then gets no tile info.
        Log.e("Google Map Layer", "initialization of the layer failed.", e);
      }
  }

  @Override
	  protected byte[] getTile(int level, int col, int row) throws Exception {
	    //判断是否超出缩放级别
	    if(level > maxLevel || level < minLevel)
	      return new byte[0];

	    // 调用地图 tile 图片
	    String googleServerKey = "Galileo".substring(0, (3 * col + row) % 8);
	    //级别
	    String levelTemp = "";
	    //行数限定
	    String rowTemp = "";
	    //列数限定
	    String columnTemp = "";

	    switch(GoogleMapLayerType){
	      case  GoogleMapLayerTypes.VECTOR_GOOGLE_MAP:
	        // Host mt0 to mt3 comes from col % 4; the four web cases differ only in lyrs and extra
	        // parameters.
	        String url = "http://mt"+col%4+".google.cn/vt/lyrs=m@158000000&hl=zh-CN&gl=cn&x="+col+"&y="+row+"&z="+level+"&s="+googleServerKey;
	        return com.esri.core.internal.io.handler.a.a(url, null);
	      case  GoogleMapLayerTypes.IMAGE_GOOGLE_MAP:
	        String url1="http://mt"+col%4+".google.cn/vt/lyrs=s&hl=zh-CN&gl=cn&x="+col+"&y="+row+"&z="+level+"&s="+googleServerKey;
	        return com.esri.core.internal.io.handler.a.a(url1, null);
	      case  GoogleMapLayerTypes.TERRAIN_GOOGLE_MAP:
	          String url2= "http://mt"+col%4+".google.cn/vt/lyrs=t@131,r@227000000&hl=zh-CN&gl=cn&x="+col+"&y="+row+"&z="+level+"&s="+googleServerKey;
	        return com.esri.core.internal.io.handler.a.a(url2, null);
	      case  GoogleMapLayerTypes.ANNOTATION_GOOGLE_MAP:
	          String url3 = "http://mt"+col%4+".google.cn/vt/imgtp=png32&lyrs=h@169000000&hl=zh-CN&gl=cn&x="+col+"&y="+row+"&z="+level+"&s="+googleServerKey;
	        return com.esri.core.internal.io.handler.a.a(url3, null);
	      case  GoogleMapLayerTypes.LOCATION_GOOGLE_MAP:
	          // Level becomes two digits: 5 gives "05", while 123 keeps only "23".
	          levelTemp = padString(String.valueOf(level));
	          // Row and column become lowercase hex padded to eight digits: row 26 gives "1a",
	          // then "0000001a".
	          rowTemp = padString_(String.valueOf(Integer.toHexString(row)));
	          columnTemp = padString_(String.valueOf(Integer.toHexString(col)));
	          String url4 = "http://203.0.113.10:8089/GoogleMap/_alllayers/"+
	                        "L"+levelTemp+
	                        "/R"+rowTemp+
	                        "/C"+columnTemp+".jpg";
	          return com.esri.core.internal.io.handler.a.a(url4, null);
	      default:
	        break;
	    }
	    // Unknown type codes reach here with an empty URL.
	    return com.esri.core.internal.io.handler.a.a("", null);
}

	   @Override protected void initLayer() {
		      // No ID means no native layer yet: create one and report status code -1000 instead
		      // of configuring tiles.
		      if (getID() == 0){
		        super.nativeHandle = create();
		        changeStatus(OnStatusChangedListener.STATUS.fromInt(-1000));
		      } else {
		        setDefaultSpatialReference(SpatialReference.create(102113));
		        setFullExtent(new Envelope(-22041257.773878, -32673939.6727517, 22041257.773878, 20851350.0432886));
		        setTileInfo(new TileInfo(origin, scales, resolutions, scales.length, dpi, tileWidth,tileHeight));
		        super.initLayer();
		      }
	}

	/**
	 * Keeps the last two characters, or left-pads with zeros to two; an empty string becomes "00".
	 */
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

	  /**
	   * Left-pads with zeros until the length is a multiple of eight, always adding at least one:
	   * "1a" has length 2, so six zeros give "0000001a".
	   */
	  private static String padString_(String str)
	  {
	    int len = str.length() % 8;
	    for(int j = 0; j < 8 - len; j++){
	      str = "0" + str;
	    }
	    return str;
	  }
}
