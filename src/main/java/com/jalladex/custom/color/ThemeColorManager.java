/*
 * Loads, stores and applies the app's color theme, and builds the drawables and state lists that
 * views use to show it. reload takes the color list from ThemeColors, then loadTheme reads a
 * properties file under assets "colors" for base values, and any color saved in the
 * "color_settings" preferences overrides them. saveColors writes the current values back, while
 * saveTheme wipes every saved color and makes the chosen file the new base. The drawable builders
 * read colors by index from this list or take a color argument. Pressed states default to a
 * half-transparent copy of the normal color.
 */
package com.jalladex.custom.color;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.WindowManager;

import com.jalladex.custom.R;
import com.jalladex.custom.ui.widget.colorpicker.ColorPickerLinearLayout;

import app.graphics.DimenUtils;
import app.graphics.LogUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Properties;

public class ThemeColorManager {

	private static final String THEME_KEY = "THEME";
	private SharedPreferences prefs;
	/**
	 * Index-addressed by getColor, so its order must match the indexes the builders use. It stays
	 * null until reload runs, which the constructor does.
	 */
	private ColorSetting[] colors;
	private Context context;

	public ThemeColorManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("color_settings",Context.MODE_PRIVATE);

		reload();
	}

	public void reload(){
		colors = ThemeColors.getColors();
		// Falls back to "color_scheme.properties" when no theme name has been saved.
		loadTheme(prefs.getString(THEME_KEY, "color_scheme.properties"));
	}

	/**
	 * For each color, the theme file gives the base value, defaulting to "000000" when its key is
	 * missing, and a saved preference of the same key wins over it. If the file can't be opened,
	 * the trace is printed and every color keeps its previous value.
	 */
	public void loadTheme(String theme){
		Properties properties = new Properties();
		try (java.io.InputStream in = context.getAssets().open("colors/"+theme)) {
			properties.load(in);
			for (ColorSetting c: colors){
				String colorString = properties.getProperty(c.getKey(), "000000");
				int sysValue = ColorPickerLinearLayout.parseColor(colorString);
				// Because saved colors win here, switching themes only takes effect after
				// saveTheme has cleared them.
				c.setValue(prefs.getInt(c.getKey(), sysValue));
				LogUtils.logError("initColor"," key = "+c.getKey()+"                         value = "+colorString+" size = "+colors.length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ColorSetting[] getColors() {
		return colors;
	}

	public int getColor(int idx){
		return colors[idx].getValue();
	}

	/**
	 * Rounded fill or outline in the given color, drawn with the dimmed copy while pressed.
	 */
	public Drawable createButtonDrawable(int color, boolean flat){

		GradientDrawable d = createRoundedDrawable(color, flat);
		GradientDrawable dd = createRoundedDrawable(getDimmedColor(color), flat);

		StateListDrawable sd = new StateListDrawable();
		// A StateListDrawable uses the first state set that matches, so the pressed entry must
		// come before the empty catch-all, which matches every state.
		sd.addState(new int[] { android.R.attr.state_pressed }, dd);
		sd.addState(new int[] { }, d);

		return sd;
	}

	public GradientDrawable createTopRoundedDrawable(int color, boolean flat){
		GradientDrawable d = new GradientDrawable();
		d.setColor(Color.TRANSPARENT);
		// The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
		// only the two top corners get a 6px curve.
		d.setCornerRadii(new float[]{ 6, 6, 6, 6, 0, 0, 0, 0});
		d.setShape(GradientDrawable.RECTANGLE);
		// A flat drawable is a 3px outline over the transparent fill set above, and a non-flat one
		// replaces that fill with the color.
		if (flat)
			d.setStroke(3, color);
		else
			d.setColor(color);
		return d;
	}

	public GradientDrawable createBottomRoundedDrawable(int color, boolean flat){
		GradientDrawable d = new GradientDrawable();
		d.setColor(Color.TRANSPARENT);
		// The same pairs as the top version, but only the bottom-right and bottom-left corners are
		// rounded.
		d.setCornerRadii(new float[]{ 0,0,0,0,6,6,6,6});
		d.setShape(GradientDrawable.RECTANGLE);
		if (flat)
			d.setStroke(3, color);
		else
			d.setColor(color);
		return d;
	}

	public GradientDrawable createRoundedDrawable(int color, boolean flat){
		GradientDrawable d = new GradientDrawable();
		d.setColor(Color.TRANSPARENT);
		d.setCornerRadius(6);
		d.setShape(GradientDrawable.RECTANGLE);
		// Flat gives a 1px outline, thinner than the 3px of the top and bottom variants.
		if (flat)
			d.setStroke(1, color);
		else
			d.setColor(color);
		return d;
	}

	/**
	 * Transparent box with a 2px outline taken from theme index 10, which reflects the theme
	 * loaded at call time.
	 */
	public Drawable createStrokeDrawable(){
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadius(6);
		d.setShape(GradientDrawable.RECTANGLE);
		d.setStroke(2, getColor(10));
		d.setColor(Color.TRANSPARENT);
		return d;
	}
	
	public Drawable createSelectedDrawable(){
		GradientDrawable d = new GradientDrawable();
		d.setCornerRadius(6);
		d.setShape(GradientDrawable.RECTANGLE);
		// The outline comes from this manager's list while the fill comes from
		// ThemeColors.getColor, which is a separate source.
		d.setStroke(2, getColor(23));
		d.setColor(ThemeColors.getColor(1));
		return d;
	}

	public ColorStateList createColorStateList(final int normal, final int pressed){
		int states[][] = new int[][]{
				new int[]{ android.R.attr.state_pressed},
				new int[]{}
		};

		// A pressed value of 0 means none was given, so the pressed color becomes the dimmed
		// normal color. Fully transparent black can't be passed as a pressed color for this
		// reason.
		int colors[] = new int[] {
				(pressed == 0) ? getDimmedColor(normal) : pressed,
				normal
		};

		return new ColorStateList(states, colors);
	}

	public Drawable createSolidStateDrawable(final int normal, final int pressed){
		ColorDrawable sd = new ColorDrawable(normal);
		ColorDrawable sd2 = new ColorDrawable((pressed == 0) ? getDimmedColor(normal) : pressed);

		StateListDrawable dd = new StateListDrawable();
		dd.addState(new int[] { android.R.attr.state_pressed }, sd2);
		dd.addState(new int[] { }, sd);

		return dd;
	}

	/**
	 * Picks black or white text for the given background using the weighted sum 0.299R + 0.587G +
	 * 0.114B; alpha is ignored. For 0xFF336699 the sum is about 15.2 + 59.9 + 17.4 = 92.6, which
	 * is below 192, so the result is white. For pure white the sum is 255, so the result is black.
	 */
	public static int contrastTextColor(final int color){
		byte[] b = toBytes(color);
		double y = 0.299 * (b[1] & 0xFF) + 0.587 * (b[2] & 0xFF) + 0.114 * (b[3] & 0xFF);

		return (y >= 192) ? 0xFF000000 : 0xFFFFFFFF;
	}

	/**
	 * ByteBuffer writes big-endian, so byte 0 is alpha, then red, green and blue; the other
	 * helpers index the bytes on that layout.
	 */
	public static byte[] toBytes(final int i){
		ByteBuffer b = ByteBuffer.allocate(4);
		b.putInt(i);
		return b.array();
	}

	public static int fromBytes(final byte[] b){
		return ByteBuffer.wrap(b).getInt();
	}

	@SuppressWarnings("deprecation")
	public void saveTheme(String theme){
		prefs.edit().clear().commit();
		prefs.edit().putString(THEME_KEY, theme).commit();
		loadTheme(theme);
	}

	@SuppressWarnings("deprecation")
	public void saveColors(){

		SharedPreferences.Editor e = prefs.edit();
		// Each color is stored under its own key, which is the key loadTheme checks before using
		// the theme file's value.
		for (ColorSetting c : colors){
			e.putInt(c.getKey(), c.getValue());
		}
		e.commit();
	}

	/**
	 * Keeps the RGB and forces alpha to 127, about half opacity. For example, 0xFF336699 becomes
	 * 0x7F336699.
	 */
	public int getDimmedColor(final int color){
		byte[] b = toBytes(color);
		b[0] = (byte) 127;
		return fromBytes(b);
	}

	public static Drawable createDashedLineDrawable(int width, int color, float dashWidth, float dashGap){
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.LINE);
		background.setStroke(width, color, dashWidth, dashGap);
		return background;
	}
	
	/**
	 * Static, so it needs no loaded theme: plain colored ovals, the press color shown while
	 * pressed.
	 */
	public static StateListDrawable createOvalStateDrawable(int normalColor,int pressColor){
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(normalColor);
        
        GradientDrawable pressed = new GradientDrawable();
        pressed.setShape(GradientDrawable.OVAL);
        pressed.setColor(pressColor);
        
        StateListDrawable dd = new StateListDrawable();
        dd.addState(new int[]{android.R.attr.state_pressed}, pressed);
        dd.addState(new int[]{}, normal);
        
        return dd;
    }
	
	/**
	 * Solid box, with fill and 4px stroke both in theme index 3 normally and index 2 when checked.
	 */
	public Drawable createCheckDrawable() {
		int nor = getColor(3);
		int sel = getColor(2);

		GradientDrawable grad_nor = new GradientDrawable();
		grad_nor.setShape(GradientDrawable.RECTANGLE);
		grad_nor.setStroke(4, nor);
		grad_nor.setColor(nor);

		GradientDrawable grad_sel = new GradientDrawable();
		grad_sel.setShape(GradientDrawable.RECTANGLE);
		grad_sel.setStroke(4, sel);
		grad_sel.setColor(sel);

		StateListDrawable dd = new StateListDrawable();
		dd.addState(new int[] { android.R.attr.state_checked }, grad_sel);
		dd.addState(new int[] {  }, grad_nor);

		return dd;
	}

	/**
	 * Text uses theme index 16 when checked and index 14 otherwise, the checked entry first so it
	 * matches before the catch-all.
	 */
	public ColorStateList createCheckTextColor(){
		int[][] states = new int[][]{
				new int[]{ android.R.attr.state_checked},
				new int[]{}
		};

		int colors[] = new int[] {
				getColor(16),
				getColor(14)
		};

		return new ColorStateList(states, colors);
	}

	public int resolveColor(int colorId){
		return context.getResources().getColor(colorId);
	}
	
	/**
	 * Radio icons are scaled to 80dp squares when the display is wider than 1000 pixels and to
	 * 50dp squares otherwise. The width comes from the default display, not from the view.
	 */
	public Drawable createRadioDrawable(){
		Drawable un=context.getResources().getDrawable(R.drawable.wodehuiyuanka_icon_danxuan_weixuan);
		Drawable se=context.getResources().getDrawable(R.drawable.wodehuiyuanka_icon_danxuan_xuanzhong);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        
        Drawable drawable_nor ;
        Drawable drawable_sel ;
        if (width>1000) {
			drawable_nor=scale(un, DimenUtils.dpToPx(context,80),DimenUtils.dpToPx(context,80));
			drawable_sel=scale(se, DimenUtils.dpToPx(context,80),DimenUtils.dpToPx(context, 80));
		}else {
			drawable_nor=scale(un, DimenUtils.dpToPx(context,50),DimenUtils.dpToPx(context,50));
			drawable_sel=scale(se, DimenUtils.dpToPx(context,50),DimenUtils.dpToPx(context,50));
		}
        
		
		StateListDrawable dd = new StateListDrawable();
		dd.addState(new int[] {android.R.attr.state_checked }, drawable_sel);
		dd.addState(new int[] { }, drawable_nor);
		
		return dd;
	}
	
	/**
	 * Same sizing rule as createRadioDrawable, using a different icon for the checked state.
	 */
	public Drawable createSingleChoiceDrawable(){
		Drawable un=context.getResources().getDrawable(R.drawable.wodehuiyuanka_icon_danxuan_weixuan);
		Drawable se=context.getResources().getDrawable(R.drawable.zhifu_icon_danxuanxuanzhong);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        
        Drawable drawable_nor ;
        Drawable drawable_sel ;
        
        if (width>1000) {
			drawable_nor=scale(un, DimenUtils.dpToPx(context,80),DimenUtils.dpToPx(context,80));
			drawable_sel=scale(se, DimenUtils.dpToPx(context,80),DimenUtils.dpToPx(context, 80));
		}else {
			drawable_nor=scale(un, DimenUtils.dpToPx(context,50),DimenUtils.dpToPx(context,50));
			drawable_sel=scale(se, DimenUtils.dpToPx(context,50),DimenUtils.dpToPx(context,50));
		}
        
		StateListDrawable dd = new StateListDrawable();
		dd.addState(new int[] { android.R.attr.state_checked }, drawable_sel);
		dd.addState(new int[] { }, drawable_nor);
		
		return dd;
	}
	
	/**
	 * Same sizing rule again, with the unchecked icon shared by all three builders.
	 */
	public Drawable createMultiChoiceDrawable(){
		Drawable un=context.getResources().getDrawable(R.drawable.wodehuiyuanka_icon_danxuan_weixuan);
		Drawable se=context.getResources().getDrawable(R.drawable.zhifu_icon_duoxuanxuanzhong);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
		Drawable drawable_nor ;
        Drawable drawable_sel ;
        
        if (width>1000) {
			drawable_nor=scale(un, DimenUtils.dpToPx(context,80),DimenUtils.dpToPx(context,80));
			drawable_sel=scale(se, DimenUtils.dpToPx(context,80),DimenUtils.dpToPx(context, 80));
		}else {
			drawable_nor=scale(un, DimenUtils.dpToPx(context,50),DimenUtils.dpToPx(context,50));
			drawable_sel=scale(se, DimenUtils.dpToPx(context,50),DimenUtils.dpToPx(context,50));
		}
		
		StateListDrawable dd = new StateListDrawable();
		dd.addState(new int[] { android.R.attr.state_checked }, drawable_sel);
		dd.addState(new int[] { }, drawable_nor);
		
		return dd;
	}
	
	/**
	 * Draws the drawable at its intrinsic size, then resamples it with a filtered matrix to the
	 * target pixel size. For example, a 40x40 icon scaled to 100x100 gets a factor of 2.5 on each
	 * axis. The width and height factors are separate, so the aspect ratio is not kept.
	 */
	private Drawable scale(Drawable drawable,int newWidth,int newHeight){
		//获得图片的宽高  
	    int width = drawable.getIntrinsicWidth();
	    int height = drawable.getIntrinsicHeight();  
		
	    //drawable转换成bitmap
	    Bitmap oldbmp =toBitmap(drawable);
	    Matrix matrix=new Matrix();
	    //设置缩放系数，分别为原来的比率
	    float scaleWidth=((float)newWidth)/width;
	    float scaleHeight=((float)newHeight)/height;
	    matrix.postScale(scaleWidth, scaleHeight);
	    
	    //获得新的图片
	    Bitmap newbmp=Bitmap.createBitmap(oldbmp, 0,0,width,height,matrix,true);

	  //转换为Drawable
	    return new BitmapDrawable(null,newbmp);
	}
	/**
	 * 将Drawable转化为Bitmap
	 */
	private Bitmap toBitmap(Drawable drawable) {
	    int width = drawable.getIntrinsicWidth();
	    int height = drawable.getIntrinsicHeight();
	    // Translucent drawables need ARGB_8888 to keep alpha, and opaque ones use the smaller
	    // RGB_565.
	    Bitmap bitmap = Bitmap.createBitmap(width, height,
	            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
	                    : Bitmap.Config.RGB_565);
	    Canvas canvas = new Canvas(bitmap);
	    // Bounds must be set before draw, or the drawable paints into whatever bounds it had
	    // before.
	    drawable.setBounds(0, 0, width, height);
	    drawable.draw(canvas);
	    return bitmap;
	}
	
	/**
	 * Swaps between two fixed resources on press; no theme color is involved.
	 */
	public Drawable createPlusDrawable() {
		Drawable nor = context.getResources().getDrawable(R.drawable.sel_plus);
		Drawable sel = context.getResources().getDrawable(R.drawable.sel_plus_s );

		StateListDrawable dd = new StateListDrawable();
		dd.addState(new int[] { android.R.attr.state_pressed }, sel);
		dd.addState(new int[] {  }, nor);

		return dd;
	}
	
	public Drawable createMinusDrawable() {
		Drawable nor = context.getResources().getDrawable(R.drawable.sel_min);
		Drawable sel = context.getResources().getDrawable(R.drawable.sel_min_s );

		StateListDrawable dd = new StateListDrawable();
		dd.addState(new int[] { android.R.attr.state_pressed }, sel);
		dd.addState(new int[] {  }, nor);

		return dd;
	}
	
	public Drawable createPayButtonDrawable() {
		Drawable nor = context.getResources().getDrawable(R.drawable.pay_bg_c);
		Drawable sel = context.getResources().getDrawable(R.drawable.pay_bg_c_s);

		StateListDrawable dd = new StateListDrawable();
		dd.addState(new int[] { android.R.attr.state_pressed }, sel);
		dd.addState(new int[] {  }, nor);

		return dd;
	}

    /**
     * Like createRoundedDrawable, but with a caller-given corner radius and a fixed 2px outline
     * when stroked.
     */
    public GradientDrawable createRadiusDrawable(int color, boolean isStroke, int radius) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.TRANSPARENT);
        d.setCornerRadius(radius);
        d.setShape(GradientDrawable.RECTANGLE);
        int width = 2;
        if (isStroke)
            d.setStroke(width, color);
        else
            d.setColor(color);
        return d;
    }
    
    public GradientDrawable createStrokeRadiusDrawable(int color, boolean isStroke, int radius, int width) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.TRANSPARENT);
        d.setCornerRadius(radius);
        d.setShape(GradientDrawable.RECTANGLE);
        if (isStroke)
            d.setStroke(width, color);
        else
            d.setColor(color);
        return d;
    }

    /**
     * The radius array follows the same eight-value x/y layout as createTopRoundedDrawable, and
     * the outline is 1px.
     */
    public GradientDrawable createCornerDrawable(int color, boolean isStroke, float[] radius) throws RuntimeException {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.TRANSPARENT);
        d.setCornerRadii(radius);
        d.setShape(GradientDrawable.RECTANGLE);
        int width = 1;
        if (isStroke)
            d.setStroke(width, color);
        else
            d.setColor(color);
        return d;
    }

    public GradientDrawable createFixedRadiusDrawable(int color, boolean flat,int width) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.TRANSPARENT);
        d.setCornerRadius(6);
        d.setShape(GradientDrawable.RECTANGLE);
        if (flat)
            d.setStroke(width, color);
        else
            d.setColor(color);
        return d;
    }

    /**
     * The same shape at a fixed 6px radius for both states, with the dimmed color while pressed;
     * the stroke width is the caller's.
     */
    public Drawable createPressableDrawable(int normal, boolean isStroke, int width) {
        GradientDrawable d = createFixedRadiusDrawable(normal, isStroke, width);
        GradientDrawable dd = createFixedRadiusDrawable(getDimmedColor(normal), isStroke,width);

        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[] { android.R.attr.state_pressed }, dd);
        sd.addState(new int[] {}, d);

        return sd;
    }

    /**
     * Square-cornered solid fill that shows the dimmed color while pressed.
     */
    public Drawable createPressedDrawable(int normal) {
        GradientDrawable d = createRadiusDrawable(normal, false, 0);
        GradientDrawable dd = createRadiusDrawable(getDimmedColor(normal), false, 0);

        StateListDrawable sd = new StateListDrawable();
        sd.addState(new int[] { android.R.attr.state_pressed }, dd);
        sd.addState(new int[] {}, d);

        return sd;
    }
}
