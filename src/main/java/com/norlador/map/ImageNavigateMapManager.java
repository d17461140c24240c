/*
 * Shows a pannable, zoomable map cut from one asset bitmap whose top-left and bottom-right corners
 * are tied to two geo points, with markers, a rotatable "my position" icon, a labelled real-time
 * point and a pop view that follows the tapped marker. buildNavigateMap stacks a SampleDrawView
 * and a full-size LinearLayout for the pop view in a FrameLayout, then registers a listener that
 * handles move, draw, tap and zoom events. All of them share m_curPosition (the visible centre in
 * scaled-map pixels), Scale = initalScale * m_zoom_level and the navigation flag, which swaps in a
 * second image and marker list. The first draw fixes the view size and scale, so geo conversions,
 * setCenter and zooming depend on that draw having happened. The usual order is: constructor,
 * buildNavigateMap, setPopView and setTapOverlayListener, then position and zoom calls.
 */
package com.norlador.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * ImageNavigateMapManager 图片地图管理对象 封装了基于单张图片的地图绘制
 */
public class ImageNavigateMapManager {

	/**
	 * Upper bound that setMaxZoomLevel accepts and that setNaviZoomRange clamps to.
	 */
	public static final int MAX_ZOOM_LEVEL = 15; // 地图支持的最大缩放级别上限

	/**
	 * Zoom level at which the pop view last fell back to the default direction; a new tap resets
	 * it to -1, and each draw compares it with m_zoom_level to decide whether to search for a
	 * fitting direction again.
	 */
	private int used_default_direction_zoom_level; // 上一次找到默认出来的缩放级别
	/**
	 * Side of the marker rectangle where the pop view sits: 0 above, 1 below, 2 left, 3 right, as
	 * laid out by calculatePopWindowPoint.
	 */
	private int cur_pop_window_direction; // 当前采用的弹出窗口方向
	/**
	 * Recorded by calculatePopWindowPositionByHand from the size it is given.
	 */
	private int cur_pop_window_high; // 当前弹出框高度
	private int cur_pop_window_width; // 当前弹出框宽度

	/**
	 * Tells setNaviOverlayRect which corner of a navigation marker's rectangle sits on its geo
	 * point; each navigation item supplies its own value through getOriginPosition.
	 */
	public static final int NAVI_OVERLAY_ORIGIN_LEFTUP = 0; // 导航模式下，覆盖层矩形参考点有所变化
	public static final int NAVI_OVERLAY_ORIGIN_LEFTDOWN = 1;
	public static final int NAVI_OVERLAY_ORIGIN_RIGHTUP = 2;
	public static final int NAVI_OVERLAY_ORIGIN_RIGHTDOWN = 3;

	public static final int OVERLAY_ORIGIN_LEFTUP = 0; // 覆盖层矩形参考点，比如在(x,y)点添加一个图标，则如果参考点为LEFTUP，则其所在覆盖层从(x,y)绘制到(x+矩形长，y+矩形宽)
														// 如果参考点为LEFTDOWN，则其所在覆盖层从(x-矩形长，y)绘制到(x，y+矩形宽),LEFTMIDDLE，则其所在覆盖层从(x，y-矩形高/2)绘制到(x+矩形长，y+矩形高/2),DOWNMIDDLE，则其所在覆盖层从(x-矩形长/2，y-矩形高)绘制到(x+矩形长/2，y)
	public static final int OVERLAY_ORIGIN_LEFTDOWN = 1;
	public static final int OVERLAY_ORIGIN_LEFTMIDDLE = 2;
	public static final int OVERLAY_ORIGIN_DOWNMIDDLE = 3;

	/**
	 * Anchor of the position icons: CENTER puts the geo point at the rectangle centre, DOWNMIDDLE
	 * at its bottom middle, as computed in getMyPosition and getSelfPosition.
	 */
	public static final int MY_POSITION_ORIGIN_DOWNMIDDLE = 0;
	public static final int MY_POSITION_ORIGIN_CENTER = 1;

	/*
	 * 下面是可调参数区
	 */
	private int NAVI_OVERLAY_RECT_X = 60;
	private int NAVI_OVERLAY_RECT_Y = 120; // 如果需要本地导航，建议的图标大小为
											// NAVI_OVERLAY_RECT_X、NAVI_OVERLAY_RECT_Y

	private int OVERLAY_RECT_X = 40;
	private int OVERLAY_RECT_Y = 40; // 如果不需要本地导航，建议的图标大小为
										// OVERLAY_RECT_X、OVERLAY_RECT_Y

	private int MY_POSITION_RECT_X = 40;
	/**
	 * One size is shared by both the "my position" and the real-time icons, so whichever of
	 * setMyPositionOverlaySize or setSelfPositionOverlaySize runs last sets the size of both.
	 */
	private int MY_POSITION_RECT_Y = 40;

	private float fontSize = 20; // 在地图中需要文字说明的图标，将以此字大小和颜色显示文字说明
	/**
	 * Text size and colour for the real-time point's label; fontSize and color serve the "my
	 * position" label.
	 */
	private float self_fontSize = 20;
	private int color = Color.BLACK;
	private int self_color = Color.BLACK;

	private float NaviFontSize = 20; // 本地导航图标文字说明
	private int NaviColor = Color.BLACK;
	/**
	 * Added to the marker rectangle's left and top edges to place the baseline of a navigation
	 * marker's title.
	 */
	private int m_navi_text_x; // 本地导航图标文字说明显示关于参考点偏移量
	private int m_navi_text_y;

	/*
	 * 下面是不可调参数区
	 */
	private GeoPoint m_leftUpCornerGeoPoint;
	private GeoPoint m_rightDownCornerGeoPoint;
	/**
	 * Rotation in degrees, applied around the centre of the "my position" icon on each draw.
	 */
	private float m_MyPositionDirection;
	private String m_NavigateImageName;
	private String backgroundImageName;

	private int m_navi_zoom_level; // 在多少缩放级别时自动进入导航模式，如果为0，则表示不自动进入导航模式
	private boolean m_auto_return_navi; // 在提高到导航模式的缩放级别后，继续缩小时，是否自动提高到导航模式的缩放级别
	private boolean m_navi_flag; // 是否处于导航模式

	private boolean isUsedSharedImage; // 是否采用共享图片

	private int overlay_origin_type; // 当前覆盖层矩形的参考点
	private OverlayItem cur_Overlay; // 当前覆盖层
	private OverlayItem my_Position;
	private OverlayItem self_Position;

	private int myPosition_origin_type; // 当前我的坐标标志
	private int selfPosition_origin_type; // 当前实时坐标标志

	/**
	 * Integer multiplier on initalScale, starting at 1; level 1 shows the whole image scaled to
	 * cover the view.
	 */
	private int m_zoom_level; // 当前缩放级别
	/**
	 * Larger of the view/image width and height ratios, so at level 1 the scaled image covers the
	 * view on both axes; e.g. a 480x800 view and a 1000x1000 image give 0.48 and 0.8, and 0.8
	 * makes an 800x800 map.
	 */
	private float initalScale; // 初始缩放
	/**
	 * Kept equal to initalScale * m_zoom_level by the first draw and by setZoomLevel; panning
	 * limits and bitmap cropping read it.
	 */
	private float Scale; // 当前缩放
	private int m_map_image_width; // 地图原始大小
	private int m_map_image_height;

	private Bitmap m_mapImage; // 背景地图
	private Bitmap m_NavigateMapImage; // 导航小地图

	private int m_mapView_height; // 地图显示区域大小
	private int m_mapView_width;

	private SampleDrawView m_mapView; // 地图显示区域

	private FrameLayout m_frame;
	private LinearLayout m_popViewLayout;
	private View m_popView; // 弹出视图

	private Context m_context; // 上下文

	/**
	 * (-1,-1) means not yet placed; the first draw moves it to the middle of the scaled map.
	 */
	private Point m_curPosition; // 当前显示区域中心在缩放后地图中的位置

	private boolean isMapViewRegioned; // 是否在OnDraw中已默认建立了ImageView的大小

	/**
	 * Consumed and cleared by the next draw, because centring needs the view size and scale that
	 * exist only after the first draw.
	 */
	private GeoPoint m_centerGeoPoint; // 上次指定的中心点

	private List<OverlayItem> m_Overlays; // 标记
	private List<OverlayItem> m_navi_Overlays; // 本地导航标记

	private int max_zoomed; // 地图支持的最大缩放级别

	private onTapOverlayListener m_overlayListenner; // 监听器

	/**
	 * Static, so one decoded image is shared by every instance built with usedSharedImage set.
	 */
	private static Bitmap m_shared_mapImage = null;

	/*
	 * context：上下文 usedSharedImage：是否采用共享位图，如果是，将把一张共享底图显示在多个SampleMapView上
	 * backgroundImageName：底图名字
	 * LeftUpCornerGeoPoint、RightDownCornerGeoPoint：底图的左上角和右下角经纬度坐标
	 */
	public ImageNavigateMapManager(Context context, boolean usedSharedImage, String backgroundImageName,
			GeoPoint LeftUpCornerGeoPoint, GeoPoint RightDownCornerGeoPoint) {
		m_context = context;
		isUsedSharedImage = usedSharedImage;

		m_leftUpCornerGeoPoint = LeftUpCornerGeoPoint;
		m_rightDownCornerGeoPoint = RightDownCornerGeoPoint;

		m_NavigateImageName = null;
		m_NavigateMapImage = null;
		m_navi_zoom_level = 0;

		m_auto_return_navi = false;
		m_navi_flag = false;
		m_navi_text_x = 0;
		m_navi_text_y = 0;

		m_mapView = null;
		m_frame = null;
		m_popView = null;
		m_popViewLayout = null;

		isMapViewRegioned = false;

		m_Overlays = new ArrayList<OverlayItem>();
		m_navi_Overlays = new ArrayList<OverlayItem>();
		max_zoomed = MAX_ZOOM_LEVEL;
		overlay_origin_type = OVERLAY_ORIGIN_LEFTMIDDLE;
		myPosition_origin_type = MY_POSITION_ORIGIN_CENTER;
		selfPosition_origin_type = MY_POSITION_ORIGIN_CENTER;
		cur_Overlay = null;
		// A position of (-1,-1) marks the icon as hidden for getMyPosition; its marker image stays
		// null until setMyPositionOverlay runs.
		my_Position = new OverlayItem(null, new GeoPoint(-1, -1), "", null);
		m_MyPositionDirection = 0;

		self_Position = new OverlayItem(null, new GeoPoint(-1, -1), "", null);

		this.backgroundImageName = backgroundImageName;

		// Shared mode takes the static bitmap, so setSharedBitMap has to run first; the width and
		// height reads below need a non-null bitmap either way.
		if (isUsedSharedImage)
			m_mapImage = m_shared_mapImage;
		else
			m_mapImage = readBitMapByLimit(m_context, backgroundImageName);
		m_zoom_level = 1;

		m_map_image_width = m_mapImage.getWidth();
		m_map_image_height = m_mapImage.getHeight();

		m_curPosition = new Point();
		m_curPosition.set(-1, -1);

		m_centerGeoPoint = null;

		m_overlayListenner = null;
	}

	/**
	 * Decodes only when nothing is loaded; while a shared image is held, a call with another name
	 * keeps the old image.
	 */
	public static void setSharedBitMap(Context context, String sharedImageName) {
		if (m_shared_mapImage == null)
			m_shared_mapImage = readBitMapByLimit(context, sharedImageName);
	}

	/**
	 * Recycles and clears the static image so a later setSharedBitMap decodes again; instances
	 * built earlier still hold their own reference to it.
	 */
	public static void releaseSharedBitMap(Context context, String sharedImageName) {
		if (m_shared_mapImage != null) {
			m_shared_mapImage.recycle();
			m_shared_mapImage = null;
		}
	}

	/*
	 * 封装Bitmap的读取
	 */
	public static Bitmap readBitMapByLimit(Context context, String fileName) {
		Bitmap bitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		InputStream is;
		try {
			is = context.getAssets().open(fileName);
			bitmap = BitmapFactory.decodeStream(is, null, opt);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Same asset read as readBitMapByLimit but with the decoder's default options.
	 */
	public static Bitmap readBitMapNormal(Context context, String fileName) {
		Bitmap bitmap = null;

		InputStream is;
		try {
			is = context.getAssets().open(fileName);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/*
	 * setNavigateSelfMapModel 设置自建导航图片
	 */
	public void setNavigateSelfMapModel(String NavigateImageName) {
		// Frees the previous navigation image before replacing it; a null or empty name leaves no
		// navigation image, and drawing then uses the background even in navigation mode.
		if (m_NavigateMapImage != null) {
			m_NavigateMapImage.recycle();
			m_NavigateMapImage = null;
		}

		m_NavigateImageName = NavigateImageName;
		if (m_NavigateImageName != null && !m_NavigateImageName.equals(""))
			m_NavigateMapImage = readBitMapByLimit(m_context, m_NavigateImageName);
	}

	/*
	 * 地图刷新
	 */
	public void inValidateMap() {
		// Does nothing before buildNavigateMap has created the view or while the map is paused.
		if (m_mapImage != null && m_mapView != null)
			m_mapView.invalidate();
	}

	/*
	 * 地图重来
	 */
	public void ResumeMap() {
		// Re-reads the background asset by name in both modes, so an instance in shared mode gets
		// its own decoded copy rather than the static one.
		if (m_mapImage == null)
			m_mapImage = readBitMapByLimit(m_context, backgroundImageName);
	}

	/*
	 * 地图暂停刷新
	 */
	public void PauseMap() {
		// After this, drawing and movement are skipped until ResumeMap reloads the image; in
		// shared mode the shared bitmap is left to the other managers, and the reload reads the
		// asset again and does not reattach it.
		if (m_mapImage != null) {
			if (!isUsedSharedImage)
				m_mapImage.recycle();
			m_mapImage = null;
			System.gc();
		}
	}

	/*
	 * 判断是否在地图范围内
	 */
	public boolean isInMapArea(GeoPoint p) {

		// Uses strict comparisons, so points on the border count as outside; inside means east of
		// the left-up longitude, west of the right-down one, and latitude between the two corners.
		if (p == null || m_leftUpCornerGeoPoint == null || m_rightDownCornerGeoPoint == null)
			return false;

		if (p.getLongitude() > m_leftUpCornerGeoPoint.getLongitude()
				&& p.getLongitude() < m_rightDownCornerGeoPoint.getLongitude()
				&& p.getLatitude() < m_leftUpCornerGeoPoint.getLatitude()
				&& p.getLatitude() > m_rightDownCornerGeoPoint.getLatitude())
			return true;

		return false;
	}

	/*
	 * 计算当前地图背景图片OnDraw(canvas)时地图起点(相对于缩放了的背景图,X、Y坐标)
	 */
	public Point getMapViewOriginPoint() {
		// Top-left corner of the visible area in scaled-map pixels: the centre minus half the
		// view; e.g. centre (400,600) with a 480x800 view gives (160,200).
		return new Point(m_curPosition.x - Math.round(m_mapView_width / 2), m_curPosition.y - Math.round(m_mapView_height / 2));
	}

	/*
	 * 计算当前缩放级别下地图背景图的最右点坐标(相对于缩放了的背景图,X、Y坐标)
	 */
	public Point getCurMapRightWingPoint() {
		// Size of the whole image at the current Scale, which is the far corner of the scaled map.
		return new Point(Math.round(m_map_image_width * Scale), Math.round(m_map_image_height * Scale));
	}

	/*
	 * 计算任意GeoPoint相对于地图背景图的反射位置(以已缩放的背景作参照物)
	 */
	public Point getGeoReflectPoint(GeoPoint p) {
		// Divides the point's offset from the left-up corner by the degrees-per-scaled-pixel
		// rates; e.g. 0.1 degrees of longitude over a 1000 px image at scale 0.8 gives 0.000125
		// per pixel, so a point 0.05 degrees east lands at x 400. The latitude rate is negative
		// when the bottom corner is further south, so y grows downward.
		if (p == null)
			return null;
		else
			return new Point(Math.round((p.getLongitude() - m_leftUpCornerGeoPoint.getLongitude()) / getGeoLongitudeRate()),
					Math.round((p.getLatitude() - m_leftUpCornerGeoPoint.getLatitude()) / getGeoLatitudeRate()));
	}

	/*
	 * 获得地图背景图片纬度分率(以已缩放的地图背景为参照)
	 */
	private float getGeoLatitudeRate() {
		// Uses initalScale * m_zoom_level rather than the Scale field; the two agree because every
		// place that sets Scale computes that same product.
		return (m_rightDownCornerGeoPoint.getLatitude() - m_leftUpCornerGeoPoint.getLatitude()) / (m_map_image_height * initalScale * m_zoom_level);
	}

	/*
	 * 获得地图背景图片经度分率(以已缩放的地图背景为参照)
	 */
	private float getGeoLongitudeRate() {
		return (m_rightDownCornerGeoPoint.getLongitude() - m_leftUpCornerGeoPoint.getLongitude()) / (m_map_image_width * initalScale * m_zoom_level);
	}

	/*
	 * setNaviOverlaySize 设置导航模式下覆盖物的大小
	 */
	public void setNaviOverlaySize(int width, int height) {
		this.NAVI_OVERLAY_RECT_X = width;
		this.NAVI_OVERLAY_RECT_Y = height;
	}

	/*
	 * setNaviOverlayTextStyle 设置导航模式下覆盖物说明文字的大小和颜色
	 */
	public void setNaviOverlayTextStyle(float fontSize, int color) {
		this.NaviFontSize = fontSize;
		this.NaviColor = color;
	}

	/*
	 * setNaviOverlayTextPosition 设置导航模式下覆盖物说明文字相对于覆盖物的偏移量
	 */
	public void setNaviOverlayTextPosition(int x, int y) {
		m_navi_text_x = x;
		m_navi_text_y = y;
	}

	/*
	 * setOverlaySize 设置一般覆盖物的大小
	 */
	public void setOverlaySize(int width, int height) {
		this.OVERLAY_RECT_X = width;
		this.OVERLAY_RECT_Y = height;
	}

	/**
	 * Also sets the anchor type used for the "my position" icon.
	 */
	public void setMyPositionOverlaySize(int OriginType, int width, int height) {
		this.MY_POSITION_RECT_X = width;
		this.MY_POSITION_RECT_Y = height;
		myPosition_origin_type = OriginType;
	}

	/**
	 * Writes the same size fields as setMyPositionOverlaySize and sets the anchor type for the
	 * real-time icon.
	 */
	public void setSelfPositionOverlaySize(int OriginType, int width, int height) {
		this.MY_POSITION_RECT_X = width;
		this.MY_POSITION_RECT_Y = height;
		selfPosition_origin_type = OriginType;
	}

	/*
	 * setOverlayOriginType 设置一般覆盖物矩形参考点
	 */
	public void setOverlayOriginType(int type) {
		overlay_origin_type = type;
	}

	/*
	 * scrollPopWindowByHand 根据矩形参考点修正popView的位置
	 */
	public void scrollPopWindowByHand(int width, int hight) {
		// Needs cur_Overlay and m_popViewLayout to be set; scrolling the full-size layout by the
		// negated point shows its child with its top-left at that point in the view.
		Point mapViewOriginPoint = getMapViewOriginPoint();
		Point p2 = getGeoReflectPoint(cur_Overlay.getPosition());
		Point p3 = calculatePopWindowPositionByHand(p2, mapViewOriginPoint, width, hight);

		if (p3 != null)
			m_popViewLayout.scrollTo(-p3.x, -p3.y);
	}

	/*
	 * getPopWindowSuitedDefaultDirection 获得popView合适的位置
	 */
	private int getPopWindowSuitedDefaultDirection(Point OverLayOriginPoint) {
		// Indices 0..3 hold the room above, below, left and right of the point, measured against
		// the image width and height; the largest value wins, and the strict comparison keeps the
		// earlier side on ties. E.g. (100,700) on a 1000x1000 image gives 700,300,100,900, so 3
		// (right). If no value is above 0, 0 is returned.
		int midle_value[] = new int[4];
		midle_value[0] = OverLayOriginPoint.y;
		midle_value[1] = m_map_image_height - OverLayOriginPoint.y;
		midle_value[2] = OverLayOriginPoint.x;
		midle_value[3] = m_map_image_width - OverLayOriginPoint.x;

		int large = 0;
		int now_direction = 0;
		for (int i = 0; i < 4; i++)
			if (midle_value[i] > large) {
				large = midle_value[i];
				now_direction = i;
			}
		return now_direction;
	}

	/*
	 * CheckPopWindowDirection 判断popView在指定方向上能否完整显示
	 */
	private boolean CheckPopWindowDirection(Point mapViewOriginPoint, Rect bounds, int popVew_width, int popView_height, int direction) {

		// Bounds are view-relative, so adding the view origin turns them into scaled-map
		// coordinates, and the test is against the whole scaled map, not the view. Above and below
		// need more vertical room than the pop view's height, plus more than half its width +1 on
		// each side of the marker's centre; left and right work the same way with the axes
		// swapped.
		boolean ok = true;
		Point mapCurSize = getCurMapRightWingPoint();

		if (direction == 0) {
			if (mapViewOriginPoint.y + bounds.top <= popView_height
					|| mapViewOriginPoint.x + (bounds.right + bounds.left) / 2 <= popVew_width / 2 + 1
					|| mapCurSize.x - (mapViewOriginPoint.x + (bounds.right + bounds.left) / 2) <= popVew_width / 2 + 1)
				ok = false;
		} else if (direction == 1) {
			if (mapCurSize.y - (mapViewOriginPoint.y + bounds.bottom) <= popView_height
					|| mapViewOriginPoint.x + (bounds.right + bounds.left) / 2 <= popVew_width / 2 + 1
					|| mapCurSize.x - (mapViewOriginPoint.x + (bounds.right + bounds.left) / 2) <= popVew_width / 2 + 1)
				ok = false;
		} else if (direction == 2) {
			if (mapViewOriginPoint.x + bounds.left <= popVew_width
					|| (bounds.top + bounds.bottom - popView_height) / 2 + mapViewOriginPoint.y <= 0
					|| (bounds.top + bounds.bottom + popView_height) / 2 + mapViewOriginPoint.y >= mapCurSize.y)
				ok = false;
		} else if (direction == 3) {
			if (mapCurSize.x - (mapViewOriginPoint.x + bounds.right) <= popVew_width
					|| (bounds.top + bounds.bottom - popView_height) / 2 + mapViewOriginPoint.y <= 0
					|| (bounds.top + bounds.bottom + popView_height) / 2 + mapViewOriginPoint.y >= mapCurSize.y)
				ok = false;
		}

		return ok;
	}

	/*
	 * calculatePopWindowPoint 计算popView的位置
	 */
	private Point calculatePopWindowPoint(int direction, Rect bounds, int popVew_width, int popView_height) {
		// Callers pass a direction of 0..3; the pop view is centred on the marker along the other
		// axis, e.g. above bounds (100,80,140,120) a 200x60 pop view starts at (20,20).
		Point p2 = null;

		if (direction == 0)
			p2 = new Point((bounds.left + bounds.right - popVew_width) / 2, bounds.top - popView_height);

		if (direction == 1)
			p2 = new Point((bounds.left + bounds.right - popVew_width) / 2, bounds.bottom);

		if (direction == 2)
			p2 = new Point(bounds.left - popVew_width, (bounds.top + bounds.bottom - popView_height) / 2);

		if (direction == 3)
			p2 = new Point(bounds.right, (bounds.top + bounds.bottom - popView_height) / 2);

		// Null only when the pop view lies entirely outside the view; a partly visible one is
		// still placed, e.g. for a width of 200, x -199 is kept and -200 is not.
		if (p2.x <= -popVew_width || p2.x >= m_mapView_width || p2.y <= -popView_height || p2.y >= m_mapView_height)
			p2 = null;

		return p2;
	}

	/*
	 * calculatePopWindowPositionByHand 人工滚动，根据矩形参考点计算popView的位置
	 */
	private Point calculatePopWindowPositionByHand(Point p, Point mapViewOriginPoint, int width, int hight) {
		// Uses the size passed in rather than the laid-out size, since a freshly filled pop view
		// may not have been laid out yet; the point argument is changed in place to view
		// coordinates.
		Point p3 = null;

		if (p != null && mapViewOriginPoint != null) {
			int popView_height = hight;
			int popVew_width = width;

			cur_pop_window_width = width;
			cur_pop_window_high = hight;

			p.set(p.x - mapViewOriginPoint.x, p.y - mapViewOriginPoint.y);
			Rect bounds = new Rect();
			setOverlayRect(p, bounds, overlay_origin_type);
			p3 = calculatePopWindowPoint(cur_pop_window_direction, bounds, popVew_width, popView_height);
		}
		return p3;
	}

	/*
	 * calculatePopWindowRect 计算popView的区域
	 */
	private Rect calculatePopWindowRect(Point p, Point mapViewOriginPoint) {
		// Same placement as calculatePopWindowPoint for the current direction, but returns the pop
		// view's rectangle so a tap on it can be detected; null when it is wholly off screen.
		Rect rect = null;

		if (p != null && mapViewOriginPoint != null) {
			int popView_height = m_popView.getHeight();
			int popVew_width = m_popView.getWidth();

			p.set(p.x - mapViewOriginPoint.x, p.y - mapViewOriginPoint.y);
			Rect bounds = new Rect();
			setOverlayRect(p, bounds, overlay_origin_type);

			Point p2 = null;

			if (cur_pop_window_direction == 0) // 在点击图标上面
				p2 = new Point((bounds.left + bounds.right - popVew_width) / 2, bounds.top - popView_height);

			if (cur_pop_window_direction == 1) // 在点击图标下面
				p2 = new Point((bounds.left + bounds.right - popVew_width) / 2, bounds.bottom);

			if (cur_pop_window_direction == 2) // 在点击图标左边
				p2 = new Point(bounds.left - popVew_width, (bounds.top + bounds.bottom - popView_height) / 2);

			if (cur_pop_window_direction == 3) // 在点击图标右边
				p2 = new Point(bounds.right, (bounds.top + bounds.bottom - popView_height) / 2);

			if (p2.x > -popVew_width && p2.x < m_mapView_width && p2.y > -popView_height && p2.y < m_mapView_height)
				rect = new Rect(p2.x, p2.y, p2.x + popVew_width, p2.y + popView_height); // 判定该popView是不是已经在区域外消失
		}
		return rect;
	}

	/*
	 * calculatePopWindowPosition 计算popView的位置
	 */
	private Point calculatePopWindowPosition(Point p, Point mapViewOriginPoint) {
		Point p3 = null;

		if (p != null && mapViewOriginPoint != null) {
			// Uses the pop view's laid-out size; the point argument is shifted in place to view
			// coordinates.
			int popView_height = m_popView.getHeight();
			int popVew_width = m_popView.getWidth();

			p.set(p.x - mapViewOriginPoint.x, p.y - mapViewOriginPoint.y);
			Rect bounds = new Rect();
			setOverlayRect(p, bounds, overlay_origin_type);
			p3 = calculatePopWindowPoint(cur_pop_window_direction, bounds, popVew_width, popView_height);
		}
		return p3;
	}

	/*
	 * setOverlayRect 根据矩形参考点、参考坐标，设置覆盖物的区域
	 */
	private void setOverlayRect(Point p, Rect r, int type) {
		// Unknown types fall back to LEFTMIDDLE; e.g. LEFTMIDDLE at (100,100) with a 40x40 size
		// gives (100,80,140,120).
		if (p != null && r != null) {
			switch (type) {
			case OVERLAY_ORIGIN_LEFTUP:
				r.set(p.x, p.y, p.x + OVERLAY_RECT_X, p.y + OVERLAY_RECT_Y);
				break;
			case OVERLAY_ORIGIN_LEFTDOWN:
				r.set(p.x - OVERLAY_RECT_X, p.y, p.x, p.y + OVERLAY_RECT_Y);
				break;
			case OVERLAY_ORIGIN_DOWNMIDDLE:
				r.set(p.x - OVERLAY_RECT_X / 2, p.y - OVERLAY_RECT_Y, p.x + OVERLAY_RECT_X / 2, p.y);
				break;
			case OVERLAY_ORIGIN_LEFTMIDDLE:
				r.set(p.x, p.y - OVERLAY_RECT_Y / 2, p.x + OVERLAY_RECT_X, p.y + OVERLAY_RECT_Y / 2);
				break;
			default:
				r.set(p.x, p.y - OVERLAY_RECT_Y / 2, p.x + OVERLAY_RECT_X, p.y + OVERLAY_RECT_Y / 2);
				break;
			}

		}
	}

	/*
	 * setNaviOverlayRect 根据矩形参考点、参考坐标，设置导航模式下覆盖物的区域
	 */
	private void setNaviOverlayRect(Point p, Rect r, int type) {
		// The type names the corner the point occupies; e.g. RIGHTDOWN at (100,200) with 60x120
		// gives (40,80,100,200). Unknown types act as LEFTUP.
		if (p != null && r != null) {
			switch (type) {
			case NAVI_OVERLAY_ORIGIN_LEFTUP:
				r.set(p.x, p.y, p.x + NAVI_OVERLAY_RECT_X, p.y + NAVI_OVERLAY_RECT_Y);
				break;
			case NAVI_OVERLAY_ORIGIN_LEFTDOWN:
				r.set(p.x, p.y - NAVI_OVERLAY_RECT_Y, p.x + NAVI_OVERLAY_RECT_X, p.y);
				break;
			case NAVI_OVERLAY_ORIGIN_RIGHTUP:
				r.set(p.x - NAVI_OVERLAY_RECT_X, p.y, p.x, p.y + NAVI_OVERLAY_RECT_Y);
				break;
			case NAVI_OVERLAY_ORIGIN_RIGHTDOWN:
				r.set(p.x - NAVI_OVERLAY_RECT_X, p.y - NAVI_OVERLAY_RECT_Y, p.x, p.y);
				break;
			default:
				r.set(p.x, p.y, p.x + NAVI_OVERLAY_RECT_X, p.y + NAVI_OVERLAY_RECT_Y);
				break;
			}

		}
	}

	/*
	 * composeOverlaysAndBackgroud 在地图上绘制覆盖物
	 */
	private void composeOverlaysAndBackgroud(Canvas canvas) {
		// Markers further than one marker size outside the view are skipped; each drawn item needs
		// a marker image, and its bounds are reset on every draw.
		Rect bounds = new Rect();
		Point mapViewOriginPoint = getMapViewOriginPoint();

		for (int i = 0; i < m_Overlays.size(); i++) {
			Drawable p = m_Overlays.get(i).getMarkerImage(); // 图标
			Point p2 = getGeoReflectPoint(m_Overlays.get(i).getPosition()); // 覆盖物处于地图背景图的参考点
			p2.set(p2.x - mapViewOriginPoint.x, p2.y - mapViewOriginPoint.y); // 相对于OnDraw计算的地图原点参考点

			if (p2.x > -OVERLAY_RECT_X && p2.y > -OVERLAY_RECT_Y && p2.x < m_mapView_width + OVERLAY_RECT_X && p2.y < m_mapView_height + OVERLAY_RECT_Y) // 如果不在参考范围内，则不绘制，加快绘制速度
			{
				setOverlayRect(p2, bounds, overlay_origin_type);
				p.setBounds(bounds);
				p.draw(canvas);
			}
		}
	}

	/*
	 * composeNaviOverlaysAndBackgroud 在地图上绘制导航模式下覆盖物和文字
	 */
	private void composeNaviOverlaysAndBackgroud(Canvas canvas) {
		// Culling uses the general marker size, not the navigation size; each visible item's title
		// is drawn in bold sans serif at its rectangle's top-left corner plus the configured
		// offset.
		Rect bounds = new Rect();
		Point mapViewOriginPoint = getMapViewOriginPoint();
		Paint paint = new Paint();

		for (int i = 0; i < m_navi_Overlays.size(); i++) {
			Drawable p = m_navi_Overlays.get(i).getMarkerImage(); // 图标
			Point p2 = getGeoReflectPoint(m_navi_Overlays.get(i).getPosition()); // 覆盖物处于地图背景图的参考点
			p2.set(p2.x - mapViewOriginPoint.x, p2.y - mapViewOriginPoint.y); // 相对于OnDraw计算的地图原点参考点

			if (p2.x > -OVERLAY_RECT_X && p2.y > -OVERLAY_RECT_Y && p2.x < m_mapView_width + OVERLAY_RECT_X && p2.y < m_mapView_height + OVERLAY_RECT_Y) // 如果不在参考范围内，则不绘制，加快绘制速度
			{
				setNaviOverlayRect(p2, bounds, m_navi_Overlays.get(i).getOriginPosition());
				p.setBounds(bounds);
				p.draw(canvas);

				paint.setColor(NaviColor);
				paint.setTextSize(NaviFontSize);
				paint.setStyle(Paint.Style.FILL);
				paint.setFakeBoldText(true);
				paint.setTypeface(Typeface.SANS_SERIF);
				canvas.drawText(m_navi_Overlays.get(i).getTitle(), bounds.left + m_navi_text_x, bounds.top + m_navi_text_y, paint);
			}
		}
	}

	/*
	 * release 资源释放
	 */
	public void release() {
		// Only the instance's own bitmaps are recycled; a shared background stays loaded for the
		// other instances.
		m_overlayListenner = null;
		if (m_mapImage != null && !isUsedSharedImage) {
			m_mapImage.recycle();
			m_mapImage = null;
		}

		if (m_NavigateMapImage != null) {
			m_NavigateMapImage.recycle();
			m_NavigateMapImage = null;
		}
		System.gc();
	}

	/*
	 * buildNavigateMap 创建导航地图
	 */
	public int buildNavigateMap(LinearLayout maplayout) {

		// Returns -1 for a null layout and 1 otherwise; the map view is added before the pop
		// layout, so the pop view draws on top of the map.
		if (maplayout != null) {
			m_mapView = new SampleDrawView(m_context);
			m_frame = new FrameLayout(m_context);
			m_popViewLayout = new LinearLayout(m_context);

			LinearLayout.LayoutParams mv_Layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

			m_frame.setLayoutParams(mv_Layout);
			maplayout.addView(m_frame);
			m_mapView.setLayoutParams(mv_Layout);
			m_frame.addView(m_mapView);
			m_popViewLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			m_frame.addView(m_popViewLayout);

			m_mapView.registListener(new SampleDrawView.SampleDrawViewListener() {

				@Override
				public void onMoveEvent(int x_moved, int y_moved) // 移动事件响应
				{
					// Keeps the centre at least half a view from each edge of the scaled map; e.g.
					// a scaled width of 800 and a view width of 480 allow x from 240 to 560.
					// Panning is ignored while the map is paused.
					if (m_mapImage != null) {
						int max_width = Math.round(m_map_image_width * Scale) - m_mapView_width / 2;
						int min_width = m_mapView_width / 2;
						int max_height = Math.round(m_map_image_height * Scale) - m_mapView_height / 2;
						int min_height = m_mapView_height / 2;

						if (m_curPosition.x + x_moved >= max_width)
							m_curPosition.x = max_width;
						else if (m_curPosition.x + x_moved <= min_width)
							m_curPosition.x = min_width;
						else
							m_curPosition.x = m_curPosition.x + x_moved;

						if (m_curPosition.y + y_moved >= max_height)
							m_curPosition.y = max_height;
						else if (m_curPosition.y + y_moved <= min_height)
							m_curPosition.y = min_height;
						else
							m_curPosition.y = m_curPosition.y + y_moved;

						m_mapView.reflushDraw();

					}
				}

				@Override
				public void onDrawEvent(Canvas canvas) {

					if (m_mapImage != null) {
						// Sizes are read on the first draw because the view has no width or height
						// before layout.
						if (!isMapViewRegioned) // 只在第一次执行时，配置图片的大小、缩放等信息
						{
							m_mapView_width = m_mapView.getWidth();
							m_mapView_height = m_mapView.getHeight();

							float initalScale_x = (float) m_mapView_width / m_map_image_width;
							float initalScale_y = (float) m_mapView_height / m_map_image_height;
							if (initalScale_x > initalScale_y) {
								initalScale = initalScale_x;
							} else {
								initalScale = initalScale_y;
							}

							// If a navigation level is set and the start level is below it, the
							// map opens in navigation mode; the tap listener has to be registered
							// by this point.
							if (m_navi_zoom_level != 0 && m_zoom_level < m_navi_zoom_level && !m_navi_flag) // 进入导航模式
							{
								m_navi_flag = true;
								m_zoom_level = 1;
								m_overlayListenner.onNaviMapState(true);
							}

							Scale = initalScale * m_zoom_level;

							if (m_curPosition.x == -1 && m_curPosition.y == -1) // 当前位置定位在初始位置，初始位置是在地图背景的中部
							{
								// The first placement centres the view on the middle of the scaled
								// map.
								m_curPosition.x = Math.round(Scale * m_map_image_width / 2);
								m_curPosition.y = Math.round(Scale * m_map_image_height / 2);
							}

							isMapViewRegioned = true;
						}

						if (m_centerGeoPoint != null) // 设置了地图的中点
						{
							moveToCenter(m_centerGeoPoint);
							m_centerGeoPoint = null;
						}

						Point MapViewOriginPoint = getMapViewOriginPoint();
						int lx, ly, lxx, lyy;
						// Converts the visible area back to unscaled image pixels; e.g. origin
						// (320,400) at Scale 1.6 with a 480x800 view gives a 300x500 crop starting
						// at (200,250).
						lx = Math.round(MapViewOriginPoint.x / Scale);
						ly = Math.round(MapViewOriginPoint.y / Scale);
						lxx = Math.round(m_mapView_width / Scale);
						lyy = Math.round(m_mapView_height / Scale);

						Paint paint = new Paint();

						Matrix matrix = new Matrix();
						matrix.postScale(Scale, Scale); // 长和宽放大缩小的比例
						Bitmap scale_bitmap;

						// Pulls the crop back inside the bitmap, since createBitmap needs the
						// rectangle to fit; left or top goes to 0 if it would become negative.
						if (lx + lxx > m_map_image_width)
							lx = m_map_image_width - lxx;
						if (ly + lyy > m_map_image_height)
							ly = m_map_image_height - lyy;
						if (lx < 0)
							lx = 0;
						if (ly < 0)
							ly = 0;

						// The crop rectangle comes from the background's size, so the navigation
						// image is cut with the same pixel rectangle.
						if (m_navi_flag && m_NavigateImageName != null && !m_NavigateImageName.equals("") && m_NavigateMapImage != null) {
							scale_bitmap = Bitmap.createBitmap(m_NavigateMapImage, lx, ly, lxx, lyy, matrix, true);
							canvas.drawBitmap(scale_bitmap, 0, 0, paint);
							// The scaled copy is recycled right after drawing, so a new one is
							// made on every frame.
							scale_bitmap.recycle();
						} else {
							scale_bitmap = Bitmap.createBitmap(m_mapImage, lx, ly, lxx, lyy, matrix, true);
							canvas.drawBitmap(scale_bitmap, 0, 0, paint);
							scale_bitmap.recycle();
						}

						if (m_navi_flag) // 绘制导航模式时的覆盖物
							composeNaviOverlaysAndBackgroud(canvas);
						else
							composeOverlaysAndBackgroud(canvas); // 绘制一般模式时的覆盖物

						Rect myPositionRect = getMyPosition(MapViewOriginPoint); // 获得定位图标显示区域
						if (myPositionRect != null) {
							Drawable p = my_Position.getMarkerImage();
							if (p != null) {
								p.setBounds(myPositionRect);
								canvas.save();
								// Rotates about the icon's centre, and restore keeps later drawing
								// unrotated.
								canvas.rotate(m_MyPositionDirection, myPositionRect.centerX(), myPositionRect.centerY());
								p.draw(canvas);
								canvas.restore();

								String v = my_Position.getTitle();
								if (v != null && !v.equals("")) {
									paint.setColor(color);
									paint.setTextSize(fontSize);
									paint.setStyle(Paint.Style.FILL);
									paint.setUnderlineText(true);
									// The label's baseline sits at the icon's bottom-right corner;
									// the underline setting stays on the Paint, which is reused
									// for the real-time label drawn next.
									canvas.drawText(v, myPositionRect.right, myPositionRect.bottom, paint);
								}
							}
						}

						Rect selfPositionRect = getSelfPosition(MapViewOriginPoint); // 获得实时点图标显示区域
						if (selfPositionRect != null) {
							Drawable p = self_Position.getMarkerImage();
							if (p != null) {
								p.setBounds(selfPositionRect);
								p.draw(canvas);

								String v = self_Position.getTitle();
								if (v != null && !v.equals("")) {

									paint.setTextSize(self_fontSize);
									paint.setStyle(Paint.Style.FILL);

									// The red rounded background is the text width plus 10 px on
									// each side, 5 px below the icon, and the text is centred
									// horizontally under the icon.
									float len = paint.measureText(v);
									Paint.FontMetrics fm = paint.getFontMetrics();
									float high = fm.descent - fm.ascent;
									float xx = 10;
									float Yoff = fm.bottom - fm.top + 2 - high;

									paint.setARGB(255, 255, 0, 0);
									canvas.drawRoundRect(new RectF((selfPositionRect.right + selfPositionRect.left) / 2 - len / 2 - xx,
											selfPositionRect.bottom + 5 + Yoff, (selfPositionRect.right + selfPositionRect.left) / 2 + len / 2 + xx,
											selfPositionRect.bottom + high + 5 + Yoff), 5, 5, paint);
									paint.setColor(self_color);
									canvas.drawText(v, (selfPositionRect.right + selfPositionRect.left) / 2 - len / 2, selfPositionRect.bottom + high + 5,
											paint);
								}
							}
						}

						System.gc();

						if (cur_Overlay != null && m_popView != null) // 当前有关联的popView，将其位置进行调整
						{
							Point p2 = getGeoReflectPoint(cur_Overlay.getPosition());
							Rect bounds = new Rect();
							setOverlayRect(new Point(p2.x - MapViewOriginPoint.x, p2.y - MapViewOriginPoint.y), bounds, overlay_origin_type);

							// If the pop view no longer fits on its current side, a new side is
							// sought.
							if (!CheckPopWindowDirection(MapViewOriginPoint, bounds, m_popView.getWidth(), m_popView.getHeight(), cur_pop_window_direction)) {
								int default_direction = getPopWindowSuitedDefaultDirection(p2);

								// && binds tighter than ||, so a search runs when the side differs
								// from the default, or when it is the default but the zoom level
								// changed since the fallback; otherwise the fallback stays and
								// normal placement follows.
								if (used_default_direction_zoom_level != m_zoom_level && cur_pop_window_direction == default_direction || cur_pop_window_direction != default_direction) // 默认弹出框显示方向不合适，需要人工改变
								{
									boolean find_suit_direction = false;
									for (int i = 0; i < 4; i++) {
										// The listener may refill the pop view for each side, so
										// measured sizes are used; the first side that fits is
										// taken.
										m_overlayListenner.onTapDirectionChanged(m_context, m_popView, cur_Overlay.getHint(), i);
										if (CheckPopWindowDirection(MapViewOriginPoint, bounds, m_popView.getMeasuredWidth(), m_popView.getMeasuredHeight(), i)) {
											find_suit_direction = true;
											cur_pop_window_direction = i;
											scrollPopWindowByHand(m_popView.getMeasuredWidth(), m_popView.getMeasuredHeight());
											break;
										}
									}

									if (!find_suit_direction) {
										cur_pop_window_direction = default_direction;
										used_default_direction_zoom_level = m_zoom_level;
										m_overlayListenner.onTapDirectionChanged(m_context, m_popView, cur_Overlay.getHint(), cur_pop_window_direction);
										scrollPopWindowByHand(m_popView.getMeasuredWidth(), m_popView.getMeasuredHeight());
									}

									// Skips the normal placement below for this frame, because the
									// pop view was just scrolled into place.
									return;
								}
							}

							// A pop view that has moved wholly off screen is hidden, and shown
							// again once its spot returns.
							p2 = calculatePopWindowPosition(p2, MapViewOriginPoint);

							if (p2 != null) {
								if (m_popView.getVisibility() == View.INVISIBLE)
									m_popView.setVisibility(View.VISIBLE);

								m_popViewLayout.scrollTo(-p2.x, -p2.y);
							} else
								m_popView.setVisibility(View.INVISIBLE);
						}
					}
				}

				@Override
				public void onClickEvent(int x, int y) // 单击事件响应函数
				{
					// In navigation mode a tap is mapped to an unscaled pixel of the background
					// image, and up to 16 pixels from there are checked against the allowed
					// colour. If any differs, the tapped point becomes the centre, navigation mode
					// ends and the map zooms to level 5.
					if (m_navi_flag) // 当前导航模式下单击响应
					{
						Point mapViewOriginPoint = getMapViewOriginPoint();
						int m_x = x + mapViewOriginPoint.x;
						int m_y = y + mapViewOriginPoint.y;

						m_x = Math.round(m_x / Scale);
						m_y = Math.round(m_y / Scale);

						int color[] = { 0xFFEFFFF7 }; // 定义合法的颜色数组
						if (!checkColor(m_x, m_y, color, m_map_image_width, m_map_image_height)) {
							m_curPosition.x = mapViewOriginPoint.x + x;
							m_curPosition.y = mapViewOriginPoint.y + y;
							m_navi_flag = false;
							setZoomLevel(5);
							m_overlayListenner.onNaviMapState(false);
						}

						return;
					}

					Rect bounds = new Rect();
					Point mapViewOriginPoint = getMapViewOriginPoint();

					// Markers are hit-tested in list order, and the first rectangle that contains
					// the tap wins.
					for (int i = 0; i < m_Overlays.size(); i++) // 正常模式下单击响应
					{
						Point p2 = getGeoReflectPoint(m_Overlays.get(i).getPosition());
						p2.set(p2.x - mapViewOriginPoint.x, p2.y - mapViewOriginPoint.y);

						setOverlayRect(p2, bounds, overlay_origin_type);

						if (bounds.contains(x, y)) {
							if (m_overlayListenner != null) {
								// Tapping the marker that is already open changes nothing.
								if (cur_Overlay != m_Overlays.get(i)) {
									cur_Overlay = m_Overlays.get(i);
									// -1 can never equal a zoom level, so the next draw may search
									// for a side again.
									used_default_direction_zoom_level = -1;
									// Asks the listener to fill the pop view for each side 0..3
									// and keeps the first side where the measured pop view fits.
									for (int j = 0; j < 4; j++) {
										m_overlayListenner.onTapOn(m_context, m_popView, m_Overlays.get(i).getHint(), j); // 回调寻找合适的popView方向
										if (CheckPopWindowDirection(mapViewOriginPoint, bounds, m_popView.getMeasuredWidth(), m_popView.getMeasuredHeight(), j)) {
											cur_pop_window_direction = j;
											scrollPopWindowByHand(m_popView.getMeasuredWidth(), m_popView.getMeasuredHeight());
											return;
										}
									}

									// With no fitting side, the side with most room is used and
									// the current zoom is recorded so draws do not keep retrying
									// at this level.
									cur_pop_window_direction = getPopWindowSuitedDefaultDirection(getGeoReflectPoint(m_Overlays.get(i).getPosition()));
									used_default_direction_zoom_level = m_zoom_level;
									m_overlayListenner.onTapOn(m_context, m_popView, m_Overlays.get(i).getHint(), cur_pop_window_direction);
									scrollPopWindowByHand(m_popView.getMeasuredWidth(), m_popView.getMeasuredHeight());
								}
							}
							return;
						}
					}

					// A tap on no marker closes the open pop view unless the tap falls inside the
					// pop view itself.
					if (cur_Overlay != null && m_overlayListenner != null) {
						Point p2 = getGeoReflectPoint(cur_Overlay.getPosition());
						Rect p3 = calculatePopWindowRect(p2, mapViewOriginPoint);
						if (p3 != null && p3.contains(x, y)) // 在PopWindow上触击，不消除
							return;

						cur_Overlay = null;
						m_overlayListenner.onTapOff(m_context, m_popView);
					}
				}

				@Override
				public void onZoomEvent(int zoomRate) {
					// The step is added to the current level; setZoomLevel ignores results outside
					// 1..max_zoomed.
					setZoomLevel(m_zoom_level + zoomRate);
				}

			});
		} else {
			return -1;
		}

		return 1;
	}

	/*
	 * checkColor 判断指定的位置是否是整张地图的特殊色
	 */
	public boolean checkColor(int x, int y, int color[], int width, int hight) {
		// Walks up to 16 pixels of the background from (x,y) rightward, wrapping to the next row
		// at the width. It returns true only if each checked pixel equals one of the given
		// colours; a start at or below the last row checks nothing and returns true.
		boolean find = true;
		int ix = x;
		int iy = y;

		for (int i = 0; i < 16; i++) {
			if (ix >= width) {
				ix = 0;
				iy = iy + 1;
			}

			if (iy >= hight)
				break;

			int myColor = m_mapImage.getPixel(ix, iy);
			boolean v = false;
			for (int j = 0; j < color.length; j++)
				if (color[j] == myColor)
					v = true;

			if (!v) // 不是合法色，说明没有跳出去
			{
				find = false;
				break;
			}

			ix++;
		}
		return find;
	}

	/*
	 * clearCurOverlay 取消当前显示的提示窗口
	 */
	public void clearCurOverlay() {
		// Calls onTapOff only if a pop view was open and a listener is set.
		if (m_overlayListenner != null && cur_Overlay != null) {
			cur_Overlay = null;
			m_overlayListenner.onTapOff(m_context, m_popView);
		}
	}

	/*
	 * setMaxZoomLevel 设置地图的最大缩放级别
	 */
	public void setMaxZoomLevel(int level) {
		// Levels outside 1..MAX_ZOOM_LEVEL are ignored; lowering the limit does not change the
		// current level.
		if (level >= 1 && level <= MAX_ZOOM_LEVEL) {
			max_zoomed = level;
		}
	}

	/*
	 * setAutoNaviModle 设置缩小到导航缩放级别以下时是否自动切换到导航模式
	 */
	public void setAutoNaviModle(boolean b) {
		m_auto_return_navi = b;
	}

	/*
	 * setNaviModleByHandle 按钮手动切换导航模式
	 */
	public void setNaviModleByHandle() {
		// Auto-return is forced on for the setZoomLevel(1) call, so a request below a non-zero
		// navigation level keeps navigation mode, and the caller's setting is restored afterwards.
		// If the map is already at level 1, setZoomLevel does nothing.
		boolean old_auto_return_navi = m_auto_return_navi;
		m_auto_return_navi = true;
		m_navi_flag = true;
		setZoomLevel(1);
		m_overlayListenner.onNaviMapState(true);
		m_auto_return_navi = old_auto_return_navi;
	}

	/*
	 * isNaviModleOnNow 当前是否处于导航模式
	 */
	public boolean isNaviModleOnNow() {
		return m_navi_flag;
	}

	/*
	 * leaveNaviModel 离开导航模式
	 */
	public void leaveNaviModel() {
		if (m_navi_flag) {
			// setZoomLevel runs while m_navi_flag is still true, so its navigation rules see
			// navigation mode as on.
			setZoomLevel(7);
			m_navi_flag = false;
			m_overlayListenner.onNaviMapState(false);
		}
	}

	/*
	 * setZoomLevel 设置当前的缩放级别
	 */
	public void setZoomLevel(int level) {
		// A level outside 1..max_zoomed or equal to the current one does nothing, not even a
		// redraw.
		if (level >= 1 && level <= max_zoomed && m_zoom_level != level) {
			if (m_navi_zoom_level != 0) // 该地图配置设有导航缩放级别
			{
				// With auto-return on and a navigation level configured, a request below the
				// navigation level switches navigation mode on at level 1; other requests keep
				// their level.
				if (m_auto_return_navi) // 允许从导航模式进入计算器缩小模式时，再自动切回导航模式
				{
					if (level < m_navi_zoom_level) {
						m_navi_flag = true;
						level = 1;
						m_overlayListenner.onNaviMapState(true);
					}
				} else {
					if (m_navi_flag) {
						level = 1;
					} else {
						if (level < m_navi_zoom_level) {
							level = m_navi_zoom_level; // 防止从大缩放缩小时进入导航模式，但从导航模式通过按钮形式调节，则不会自动切换回导航模式
						}
					}
				}
			}

			if (m_curPosition != null) {
				// Integer division comes first; e.g. x 405 going from level 2 to 3 gives 405/2 =
				// 202, times 3 = 606.
				m_curPosition.x = Math.round(m_curPosition.x / m_zoom_level * level);
				m_curPosition.y = Math.round(m_curPosition.y / m_zoom_level * level);

				Scale = level * initalScale;

				// Same limits as panning; at level 1 or higher the scaled map covers the view, so
				// the lower limit does not exceed the upper one.
				int minWidth = Math.round(m_mapView_width / 2);
				int maxWidth = Math.round(m_map_image_width * Scale - m_mapView_width / 2);
				int minHeight = Math.round(m_mapView_height / 2);
				int maxHeight = Math.round(m_map_image_height * Scale - m_mapView_height / 2);

				if (m_curPosition.x <= minWidth)
					m_curPosition.x = minWidth;
				if (m_curPosition.x >= maxWidth)
					m_curPosition.x = maxWidth;
				if (m_curPosition.y <= minHeight)
					m_curPosition.y = minHeight;
				if (m_curPosition.y >= maxHeight)
					m_curPosition.y = maxHeight;

				m_zoom_level = level;
			}
			// The map view has to exist, so buildNavigateMap must have run first.
			m_mapView.reflushDraw();
		}
	}

	/*
	 * setPopView 放置popView上地图的视图
	 */
	public void setPopView(View child) {
		// Each call adds another child to the pop layout, and m_popView tracks the newest; it
		// starts hidden and the draw code shows it once a marker is tapped.
		if (child != null && m_popViewLayout != null) {
			m_popViewLayout.addView(child);
			child.setVisibility(View.INVISIBLE);
			m_popView = child;
		}
	}

	/*
	 * addOverlayItem 添加地图覆盖物
	 */
	public void addOverlayItem(OverlayItem p) {
		// No null or duplicate check; a duplicate is drawn twice and hit-tested at its first
		// position in the list.
		m_Overlays.add(p);
	}

	/*
	 * addNaviOverlayItem 添加自建模式地图覆盖物，并在导航模式下显示。点中它的位置不会显示气泡
	 */
	public void addNaviOverlayItem(OverlayItem p) {
		// These markers are drawn only in navigation mode and are never hit-tested on tap.
		m_navi_Overlays.add(p);
	}

	/*
	 * setMyPositionTextStyle 设置”我的位置“处文字的大小和颜色
	 */
	public void setMyPositionTextStyle(float fontSize, int color) {
		this.fontSize = fontSize;
		this.color = color;
	}

	/*
	 * setMyPositionOverlay 设置我的位置图标
	 */
	synchronized public void setMyPositionOverlay(OverlayItem p) {
		// Copies title, hint and image but not the position, so the icon stays where it is.
		my_Position.setTitle(p.getTitle());
		my_Position.setHint(p.getHint());
		my_Position.setMarkerImage(p.getMarkerImage());
	}

	/*
	 * getMyPosition 获得我的位置处的矩形区域
	 */
	synchronized private Rect getMyPosition(Point mapViewOriginPoint) {
		Rect rect = null;
		// Exactly (-1,-1) means hidden, and then null is returned.
		if (!(my_Position.getPosition().getLatitude() == -1 && my_Position.getPosition().getLongitude() == -1)) {
			Point p2 = getGeoReflectPoint(my_Position.getPosition());

			switch (myPosition_origin_type) {
			case MY_POSITION_ORIGIN_CENTER:
				// E.g. a point at (300,400) with origin (100,100) and a 40x40 icon gives
				// (180,280,220,320).
				p2.set(p2.x - mapViewOriginPoint.x - MY_POSITION_RECT_X / 2, p2.y - mapViewOriginPoint.y - MY_POSITION_RECT_Y / 2);
				rect = new Rect(p2.x, p2.y, p2.x + MY_POSITION_RECT_X, p2.y + MY_POSITION_RECT_Y);
				break;
			case MY_POSITION_ORIGIN_DOWNMIDDLE:
				p2.set(p2.x - mapViewOriginPoint.x - MY_POSITION_RECT_X / 2, p2.y - mapViewOriginPoint.y - MY_POSITION_RECT_Y);
				rect = new Rect(p2.x, p2.y, p2.x + MY_POSITION_RECT_X, p2.y + MY_POSITION_RECT_Y);
				break;
			default:
				p2.set(p2.x - mapViewOriginPoint.x - MY_POSITION_RECT_X / 2, p2.y - mapViewOriginPoint.y - MY_POSITION_RECT_Y / 2);
				rect = new Rect(p2.x, p2.y, p2.x + MY_POSITION_RECT_X, p2.y + MY_POSITION_RECT_Y);
				break;
			}
		}
		return rect;
	}

	/*
	 * clearMyPosition 清除定位显示
	 */
	synchronized public void clearMyPosition() {
		// Resets to the hidden marker value and redraws; needs the map view.
		my_Position.getPosition().setGeoPoint(-1, -1);
		m_mapView.reflushDraw();
	}

	/*
	 * setMyPosition 修改定位图标的位置
	 */
	synchronized public void setMyPosition(GeoPoint p) {
		// Values are copied into the existing GeoPoint, so the caller's object is not kept.
		my_Position.getPosition().setGeoPoint(p.getLongitude(), p.getLatitude());
		m_mapView.reflushDraw();
	}

	/*
	 * setMyPositionDirection 修改我的位置图标所面向的方向，范围在-180~180
	 */
	synchronized public void setMyPositionDirection(float direction) {
		// Directions outside -180..180 are ignored with no redraw.
		if (direction >= -180 && direction <= 180) {
			m_MyPositionDirection = direction;
			m_mapView.reflushDraw();
		}
	}

	public void setSelfPositionTextStyle(float fontSize, int color) {
		this.self_fontSize = fontSize;
		this.self_color = color;
	}

	/*
	 * setSelfPositionOverlay 设置实时点图标
	 */
	synchronized public void setSelfPositionOverlay(OverlayItem p) {
		self_Position.setTitle(p.getTitle());
		self_Position.setHint(p.getHint());
		self_Position.setMarkerImage(p.getMarkerImage());
	}

	/*
	 * getSelfPosition 获得实时点坐标处的矩形区域
	 */
	synchronized private Rect getSelfPosition(Point mapViewOriginPoint) {
		Rect rect = null;
		if (!(self_Position.getPosition().getLatitude() == -1 && self_Position.getPosition().getLongitude() == -1)) {
			Point p2 = getGeoReflectPoint(self_Position.getPosition());

			switch (selfPosition_origin_type) {
			case MY_POSITION_ORIGIN_CENTER:
				p2.set(p2.x - mapViewOriginPoint.x - MY_POSITION_RECT_X / 2, p2.y - mapViewOriginPoint.y - MY_POSITION_RECT_Y / 2);
				rect = new Rect(p2.x, p2.y, p2.x + MY_POSITION_RECT_X, p2.y + MY_POSITION_RECT_Y);
				break;
			case MY_POSITION_ORIGIN_DOWNMIDDLE:
				p2.set(p2.x - mapViewOriginPoint.x - MY_POSITION_RECT_X / 2, p2.y - mapViewOriginPoint.y - MY_POSITION_RECT_Y);
				rect = new Rect(p2.x, p2.y, p2.x + MY_POSITION_RECT_X, p2.y + MY_POSITION_RECT_Y);
				break;
			default:
				p2.set(p2.x - mapViewOriginPoint.x - MY_POSITION_RECT_X / 2, p2.y - mapViewOriginPoint.y - MY_POSITION_RECT_Y / 2);
				rect = new Rect(p2.x, p2.y, p2.x + MY_POSITION_RECT_X, p2.y + MY_POSITION_RECT_Y);
				break;
			}
		}
		return rect;
	}

	/*
	 * clearSelfPosition 清除实时点显示
	 */
	synchronized public void clearSelfPosition() {
		self_Position.getPosition().setGeoPoint(-1, -1);
		m_mapView.reflushDraw();
	}

	/*
	 * setSelfPosition 设置实时点位置
	 */
	synchronized public void setSelfPosition(GeoPoint p) {
		self_Position.getPosition().setGeoPoint(p.getLongitude(), p.getLatitude());
		m_mapView.reflushDraw();
	}

	/*
	 * setCenter 设置地图显示的中点
	 */
	public void setCenter(GeoPoint p) {

		// Only stores the point; the next draw converts and clamps it once the view size and scale
		// are known.
		if (p != null && m_rightDownCornerGeoPoint != null && m_leftUpCornerGeoPoint != null) {
			m_centerGeoPoint = p;
			m_mapView.reflushDraw();
		}
	}

	/*
	 * moveToCenter 把地图中心点移动到指定的坐标点
	 */
	private void moveToCenter(GeoPoint p) {
		// Clamps to the same range as panning; e.g. with a scaled width of 800 and a view width of
		// 480, a target at x 700 becomes 560.
		Point centerPoint = getGeoReflectPoint(p);

		if (centerPoint.x < m_mapView_width / 2)
			centerPoint.x = m_mapView_width / 2;
		else if (centerPoint.x > Math.round(m_map_image_width * Scale) - m_mapView_width / 2)
			centerPoint.x = Math.round(m_map_image_width * Scale) - m_mapView_width / 2;

		if (centerPoint.y < m_mapView_height / 2)
			centerPoint.y = m_mapView_height / 2;
		else if (centerPoint.y > Math.round(m_map_image_height * Scale) - m_mapView_height / 2)
			centerPoint.y = Math.round(m_map_image_height * Scale) - m_mapView_height / 2;

		m_curPosition.x = centerPoint.x;
		m_curPosition.y = centerPoint.y;
	}

	/*
	 * setTapOverlayListener 设置地图事件监听器
	 */
	public void setTapOverlayListener(onTapOverlayListener p) {
		m_overlayListenner = p;
	}

	/*
	 * setNaviZoomRange 设置能够进入导航模式的缩放级别,0表示禁用导航模式
	 */
	public void setNaviZoomRange(int end) {
		// Negative values become 0, which turns automatic navigation off, and values over
		// MAX_ZOOM_LEVEL become MAX_ZOOM_LEVEL.
		if (end < 0)
			m_navi_zoom_level = 0;
		else if (end > MAX_ZOOM_LEVEL)
			m_navi_zoom_level = MAX_ZOOM_LEVEL;
		else
			m_navi_zoom_level = end;
	}

}
