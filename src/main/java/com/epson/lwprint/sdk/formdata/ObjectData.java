/*
 * Base for form-layout objects, each built from two maps: per-object layout data under the LW keys
 * and shared print parameters under the ObjectParameter keys. The constructor turns the stored
 * width and height into device dots using the resolution and the chosen size unit. Subclasses
 * supply determineContentSize, whose result setPage caches for each page; getStringContent and
 * getBitmapContent fetch that page's text or image from the data provider by content ID. For
 * borders, getBorderWidth derives a line width from the tape's printable size, getBorderArea and
 * getContentBounds reserve room for it inside the bounds, and drawContent strokes the chosen sides
 * on a Canvas.
 */
package com.epson.lwprint.sdk.formdata;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.epson.lwprint.sdk.LWPrintDataProvider;
import com.epson.lwprint.sdk.LWPrintProductInformation;

import java.util.Map;

public abstract class ObjectData {

    /**
     * Chosen in the constructor from the border type and possibly replaced by
     * setParentDrawAreaType; getBorderArea reserves a full bold border width for Normal, while
     * Expand reserves half of it, or grows outward by half for single content.
     */
    public enum DrawAreaType {
        Normal, Expand
    }

    /**
     * Unit in which ContentWidth and ContentHeight are stored; calcDeviceUnit converts MM and Inch
     * through the resolution and Percent against a base size.
     */
    public enum FrameSizeMode {
        MM, Inch, Percent
    }

    /**
     * None and Round make drawContent return without drawing anything; None also starts the object
     * with the Expand draw area.
     */
    public enum BorderType {
        None, Square, Round, LeftRight, TopBottom, Top, Bottom, Left, Right
    }

    public enum LineStyle {
        Solid, Dotted
    }

    public enum LineThickness {
        Bold, Standard, Thin
    }

    /**
     * The constructor maps the four fixed rotations to 0, 90, 180 and 270 degrees in SizeF.degree,
     * while RotateDegree takes the separate degree value instead.
     */
    public enum Content {
        Rotate0, Rotate90, Rotate180, Rotate270, RotateDegree
    }

    public enum ContentType {
        Base, Frame, String, VerticalString, Image, QRCode, Barcode, DataMatrix
    }

    public enum Margins {
        Standard, Minimum, Large, NumberMM, NumberInch
    }

    public enum LayoutDirection {
        Horizontal, Vertical
    }

    public enum TypeFace {
        DEFAULT, DEFAULTBOLD, MONOSPACE, SANSSERIF, SERIF
    }

    public enum FontSize {
        Large, Medium, Small, Point
    }

    public enum TextAlignment {
        Left, Center, Right
    }

    public enum LineBreakMode {
        Clip, Stretch, Reduction, Paragraph
    }

    public enum ImageAlignment {
        Left, Center, Right
    }

    public enum BinarizationMode {
        Threshold, Dither, Halftone
    }

    public enum BarcodeType {
        JAN13, JAN8, EAN13, EAN8, NW7, ITF, UPCA, UPCE, CODE39, CODE128
    }

    public enum BarcodeWidth {
        Small, Standard, Large
    }

    public enum BarcodeRatio {
        Small, Medium, Large
    }

    public enum QRCorrectQualityType {
        Low, Middle, Quality, High
    }

    public enum QREncodeType {
        ShiftJIS, Windows1252, UTF8
    }

    public enum DataMatrixShape {
        Square, Rectangle
    }

    public enum DataMatrixPrefix {
        None, FNC1, ReaderProgramming, Macro05, Macro06
    }

    /**
     * 添付データの幅と高さを保持するクラス
     *
     */
    public class SizeF {
        /**
         * SizeF is an inner, non-static class, so each instance belongs to an ObjectData; width
         * and height hold device units after calcDeviceUnit, and degree holds a rotation from 0 to
         * 359.
         */
        public float width = 0f;
        public float height = 0f;
        public int degree = 0;

        public SizeF() {

        }

        /**
         * Copy constructor used by getContentSize and getDeterminedContentSize, so callers get a
         * separate object and changing it does not alter the stored size.
         */
        public SizeF(SizeF other) {
            this.width = other.width;
            this.height = other.height;
            this.degree = other.degree;
        }
    }

    /**
     * フォームデータのオブジェクトの座標と大きさ
     */
    private RectF mBounds;

    /**
     * 各オブジェクトの印刷データの各キー
     *
     */
    public final class Consts {
        /**
         * The constructor looks up the ObjectParameter keys in the objectParam map and the LW keys
         * in the per-object data map; ObjectParameterShowFrame is the exception and is read from
         * data.
         */
        public static final String ObjectParameterResolution = "ObjectParameterResolution"; //解像度
        public static final String ObjectParameterTapeWidth = "ObjectParameterTapeWidth"; //テープ幅
        public static final String ObjectParameterTapeKind = "ObjectParameterTapeKind"; //テープ種別
        public static final String ObjectParameterModelNumber = "ObjectParameterModelNumber"; //型番
        public static final String ObjectParameterDatacomFlg = "ObjectParameterDatacomFlg"; //通信種別 true:データコム字 false:通常通信
        public static final String ObjectParameterBaseWidth = "ObjectParameterBaseWidth"; //印刷データのX座標値を変換する基準となるテープの幅
        public static final String ObjectParameterBaseHeight = "ObjectParameterBaseHeight"; //印刷データのY座標値を変換する基準となるテープの幅
        public static final String ObjectParameterSizeMode = "ObjectParameterSizeMode"; //LWFrameSizeModeの値と同じ値
        public static final String ObjectParameterShowFrame = "ObjectParameterShowFrame";
        public static final String ObjectParameterTapeLengthAuto = "ObjectParameterTapeLengthAuto"; //テープ長さの自動調整時のテープ長さ
        public static final String ObjectParameterMaxX = "ObjectParameterMaxX"; //座標の最大X値

        //Frames, Data
        public static final String Frames = "LWFrames"; //フレームデータ
        public static final String TapeLengthAuto = "LWTapeLengthAuto"; //テープ長さの自動調整をおこなうかどうかを示すフラグ

        //Cell Parameters
        public static final String FrameSizeMode = "LWFrameSizeMode"; //座標の単位指定
        public static final String BorderType = "LWBorderType"; //境界線種別
        public static final String LineStyle = "LWLineStyle"; //線種別
        public static final String LineThickness = "LWLineThickness"; //線の太さ指定
        public static final String ContentID = "LWContentID"; //ContentID
        public static final String ContentRotate = "LWContentRotate"; //Content回転角指定
        public static final String ContentRotateDegreeValue = "LWContentRotateDegreeValue"; //0-359,回転角
        //Cell Info
        public static final String ContentType = "LWContentType"; //コンテンツ種別
        public static final String ContentWidth = "LWContentWidth"; //コンテンツ横幅サイズ
        public static final String ContentHeight = "LWContentHeight"; //コンテンツ縦幅サイズ

        //String Parameters
        public static final String Font = "LWFont"; //フォントファミリ
        public static final String FontSize = "LWFontSize"; //フォントサイズ
        public static final String FontPointValue = "LWFontPointValue"; //指定FontSize.Point時の有効値
        public static final String FontBold = "LWFontBold"; //太字適用
        public static final String FontItalic = "LWFontItalic"; //斜体適用
        public static final String TextAlignment = "LWTextAlignment"; //テキスト表示位置
        public static final String TypeFace = "LWTypeFace"; //フォントタイプフェイス指定
        public static final String LineBreakMode = "LWLineBreakMode"; //改行方法指定
        public static final String LayoutDirection = "LWLayoutDirection"; //テキスト表示方法指定
        public static final String Margins = "LWMargins"; //マージン指定
        public static final String MarginsValue = "LWMarginsValue"; //Margins.NumberMM / Margins.NumberInch指定時の有効値
        //Image Parameters
        public static final String BinarizationMode = "LWBinarizationMode"; //二値化方法指定
        public static final String BinarizationThreshold = "LWBinarizationThreshold"; //二値化閾値指定
        public static final String ImageAlignment = "LWImageAlignment"; //画像表示位置
        //Barcode Parameters
        public static final String BarcodeType = "LWBarcodeType"; //Barcodeの種別指定
        public static final String BarcodeRatio = "LWBarcodeRatio"; //バーコード幅指定
        public static final String BarcodeWidth = "LWBarcodeWidth"; //バーコード高さ指定
        public static final String BarcodeShowText = "LWBarcodeShowText"; //読み取り文字列表示有無
        public static final String BarcodeStretch = "LWBarcodeStretch"; //バーコード引き伸ばし
        public static final String BarcodeCheckDigit = "LWBarcodeCheckDigit"; //Barcodeチェックディジットを追加するかどうかを示すフラグ
        //QRCode Parameters
        public static final String QRCorrectQualityType = "LWQRCorrectQualityType"; //QRCodeの誤り訂正レベル指定
        public static final String QREncodeType = "LWQREncodeType"; //QRCodeの文字マッピング方法指定
        public static final String QRCodeSize = "LWQRCodeSize"; //QRCodeサイズ方法指定
        public static final String QRCodeSizeStandard = "LWQRCodeSizeStandard"; //QRCode標準サイズ
        public static final String QRCodeSizeLarge = "LWQRCodeSizeLarge"; //QRCodeLarge設定時の有効値
        //DataMatrix Parameters
        public static final String DataMatrixShape = "LWDataMatrixShape"; //DataMatrixのシンボル形状指定
        public static final String DataMatrixPrefix = "LWDataMatrixPrefix"; //DataMatrixの先行コード指定
        //DataMatrix Figure
        public static final String LengthMM = "LWLengthMM"; //値の単位はMM
        public static final String LengthInch = "LWLengthInch"; //値の単位はINCH

        private Consts() {}
    }

    /**
     * Read only by getBorderArea, and only when the draw area is Expand; the constructor sets it
     * false, so an object counts as multi-frame unless code with protected access changes it.
     */
    protected boolean isSingleContent; //コンテンツが１つのFrameであればtrue、複数Frameであればfalse

    /**
     * 枠線を表示させるか。
     */
    private boolean mShowFrame;

    /**
     * 開いている印刷データのID
     */
    private String mContentID;

    /**
     * 境界線種別
     */
    private BorderType mBorderType;

    private LineStyle mLineStyle;

    /**
     * フレーム枠に表示する際の枠の太さ
     */
    protected LineThickness mLineThickness;

    /**
     * コンテンツの傾き
     */
    private Content mContent;

    /**
     * サイズ指定の単位
     */
    private FrameSizeMode mFrameSizeMode;

    /**
     * コンテンツのサイズ
     */
    protected SizeF mContentSize;

    /**
     * 単位を正規化したサイズ。
     * setPageで呼ばれるdetermineContentSize関数にて更新される。
     */
    private SizeF mDeterminedSize;

    /**
     * 割り当てられるページ
     */
    private int mCurrentPage;

    /**
     * テープ幅
     */
    protected int mTapeWidth;

    /**
     * 解像度
     */
    private int mResolution;

    /**
     * 画像、文字などの表示領域種別
     */
    protected DrawAreaType drawAreaType;

    /**
     * 画像取得のためのデータプロバイダ
     * 直接設定されない場合は、描画内容が存在しないものとして扱う。
     */
    private LWPrintDataProvider mDataProvider;

    /**
     * テンプレート上での最も右のx座標
     */
    private float mMaxX;

    /**
     * データコムのFlg格納
     */
    private boolean mIsDatacomFlg;

    /**
     * Passed, together with the tape width and resolution, to
     * LWPrintProductInformation.getPrintableSize in getBorderWidth.
     */
    private int mModelNumber;

    /**
     * Returns a copy, so callers can inset or move the result, as getContentBounds does, without
     * changing the stored bounds.
     */
    public final RectF getBounds() {
        return new RectF(mBounds);
    }

    /**
     * Stores a copy of the caller's rectangle, so later changes to the argument do not move this
     * object.
     */
    public void setBounds(RectF bounds) {
        mBounds = new RectF(bounds);
    }

    public final boolean shouldShowFrame() {
        return mShowFrame;
    }

    public final String getContentID() {
        return mContentID;
    }

    public final void setDataProvider(LWPrintDataProvider dataProvider) {
        mDataProvider = dataProvider;
    }

    public final FrameSizeMode getFrameSizeMode() {
        return mFrameSizeMode;
    }

    public final BorderType getBorderType() {
        return mBorderType;
    }

    public final LineStyle getLineStyle() {
        return mLineStyle;
    }

    public final LineThickness getLineThickness() {
        return mLineThickness;
    }

    public final Content getContentRotate() {
        return mContent;
    }

    public final SizeF getContentSize() {
        return new SizeF(mContentSize);
    }

    /**
     * mDeterminedSize is set only by setPage, so setPage must run before this copy is taken.
     */
    public final SizeF getDeterminedContentSize() {
        return new SizeF(mDeterminedSize);
    }

    public final int getResolution() {
        return mResolution;
    }

    public final int getTapeWidth() {
        return mTapeWidth;
    }

    /**
     * Tape kind code in the numbering of PrintCoreTapeKind; getBorderWidth tests it against the
     * range 0xD2 to 0xD7.
     */
    protected int mTapeKind;

    public final int getTapeKind() {
        return mTapeKind;
    }

    public final int getModelNumber() {
        return mModelNumber;
    }

    public float getMaxX() {
        return mMaxX;
    }

    /**
     * DataComを使用するかのFlgを返す
     * @return DataComをPrintJobで使用するかのFlg
     */
    public final boolean getDatacomFlg() {
        return mIsDatacomFlg;
    }

    public void setPage(int page) {
        // The page is stored first, so getPage already returns the new page while
        // determineContentSize runs; its result is then cached for getDeterminedContentSize.
        mCurrentPage = page;
        mDeterminedSize = determineContentSize();
    }

    public final int getPage() {
        return mCurrentPage;
    }

    /**
     * 現在の表示領域種別がExpandの場合のみ、親の表示領域種別を引き継ぐ。
     */
    public void setParentDrawAreaType(DrawAreaType parentDrawAreaType) {
        // With only two values, a non-null parent type passes this test only when this object is
        // Expand and the parent is Normal. An Expand child inside a Normal parent therefore
        // becomes Normal, and a Normal object never changes here.
        if (parentDrawAreaType != drawAreaType && drawAreaType != DrawAreaType.Normal) {
            drawAreaType = parentDrawAreaType;
        }
    }

    public ObjectData(Map<String, Object> data, Map<String, Object> objectParam) {
        // These five parameters are unboxed through casts, so each key must be present in
        // objectParam with an Integer or Boolean value, or the constructor throws. The resolution
        // has to be set before calcDeviceUnit runs below.
        mResolution = (int) objectParam.get(Consts.ObjectParameterResolution);
        mTapeWidth = (int) objectParam.get(Consts.ObjectParameterTapeWidth);
        mTapeKind = (int) objectParam.get(Consts.ObjectParameterTapeKind);
        mModelNumber = (int) objectParam.get(Consts.ObjectParameterModelNumber);
        mIsDatacomFlg = (boolean) objectParam.get(Consts.ObjectParameterDatacomFlg);

        // When the ShowFrame key is absent, the frame is shown.
        Boolean showFrame = (Boolean) data.get(Consts.ObjectParameterShowFrame);
        if (showFrame != null) {
            mShowFrame = showFrame;
        } else {
            mShowFrame = true;
        }
        mContentID = (String) data.get(Consts.ContentID);
        // A size mode given in objectParam wins over the object's own FrameSizeMode string, and
        // with neither, sizes are read as millimetres. The objectParam value must already be a
        // FrameSizeMode, not a string.
        if (objectParam.get(Consts.ObjectParameterSizeMode) == null) {
            if ((mFrameSizeMode = Utils.getEnumValue(FrameSizeMode.class, (String) data.get(Consts.FrameSizeMode))) == null) {
                mFrameSizeMode = FrameSizeMode.MM;
            }
        } else {
            mFrameSizeMode = (FrameSizeMode) objectParam.get(Consts.ObjectParameterSizeMode);
        }

        // A border type that is missing, or whose lookup returns null, becomes None.
        if ((mBorderType = Utils.getEnumValue(BorderType.class, (String) data.get(Consts.BorderType))) == null) {
            mBorderType = BorderType.None;
        }

        // An object with no border gets the Expand draw area and any other border type gets
        // Normal; getBorderArea shows what each one reserves.
        drawAreaType = (mBorderType == BorderType.None) ? DrawAreaType.Expand : DrawAreaType.Normal;
        isSingleContent = false;

        // A missing name, or one whose lookup returns null, defaults to the Solid line style and,
        // below, to Standard thickness.
        if ((mLineStyle = Utils.getEnumValue(LineStyle.class, (String) data.get(Consts.LineStyle))) == null) {
            mLineStyle = LineStyle.Solid;
        }
        if ((mLineThickness = Utils.getEnumValue(LineThickness.class, (String) data.get(Consts.LineThickness))) == null) {
            mLineThickness = LineThickness.Standard;
        }

        // mContentSize initialize
        mContentSize = new SizeF();
        // Width and height are resolved only after mFrameSizeMode and mResolution are set, because
        // calcDeviceUnit reads both. A missing dimension takes the base size unchanged, and a
        // missing base counts as 0.
        Float value = (Float) data.get(Consts.ContentWidth);
        Float baseWidth = (Float) objectParam.get(Consts.ObjectParameterBaseWidth);
        if (baseWidth == null) {
            baseWidth = 0.0f;
        }
        if (value == null) {
            mContentSize.width = baseWidth;
        } else {
            // Example at resolution 360: 12.7 in MM mode gives 12.7 / 25.4 × 360 = 180, 0.5 in
            // Inch mode also gives 180, and 50 in Percent mode with base 400 gives 200.
            mContentSize.width
                    = calcDeviceUnit(value,
                                      baseWidth);
        }
        value = (Float) data.get(Consts.ContentHeight);
        Float baseHeight = (Float) objectParam.get(Consts.ObjectParameterBaseHeight);
        if (baseHeight == null) {
            baseHeight = 0.0f;
        }
        if (value == null) {
            mContentSize.height = baseHeight;
        } else {
            mContentSize.height
                    = calcDeviceUnit(value,
                                      baseHeight);
        }
        int rotateDegree = 0;
        String rotateEnumString = (String)data.get(Consts.ContentRotate);
        // The free degree value is truncated to an int here, so 45.9 becomes 45, and it is used
        // only when the rotate key names RotateDegree.
        Float rotateDegreeValue = (Float)data.get(Consts.ContentRotateDegreeValue);
        if (rotateDegreeValue != null) {
            rotateDegree = rotateDegreeValue.intValue();
        }
        if ((mContent = Utils.getEnumValue(Content.class, rotateEnumString)) == null) {
            mContent = Content.Rotate0;
        }
        switch (mContent) {
            case Rotate0:
                mContentSize.degree = 0;
                break;
            case Rotate90:
                mContentSize.degree = 90;
                break;
            case Rotate180:
                mContentSize.degree = 180;
                break;
            case Rotate270:
                mContentSize.degree = 270;
                break;
            // Values outside 0 to 359 fall back to 0, so 360 or -90 both give 0.
            case RotateDegree:{
                if (0 <= rotateDegree && rotateDegree < 360) {
                    mContentSize.degree = rotateDegree;
                }else{
                    mContentSize.degree = 0;
                }
                break;
            }
            default:
                mContentSize.degree = 0;
                break;
        }

    }

    /**
     * Converts a size from the frame's unit to device dots. MM divides by 25.4 mm per inch and
     * multiplies by the resolution, and Inch multiplies directly. Percent scales the base, except
     * that a zero base gives 0 and a zero percentage gives the whole base, so 0 of base 400 gives
     * 400. Any other mode returns the number unchanged.
     */
    private final float calcDeviceUnit(float num, float base) {
        if (mFrameSizeMode == FrameSizeMode.MM) {
            return num / 25.4f * mResolution;

        } else if (mFrameSizeMode == FrameSizeMode.Inch) {
            return num * mResolution;

        } else if (mFrameSizeMode == FrameSizeMode.Percent) {
            return (base == 0) ? 0.0f
                                : ((num == 0) ? base
                                              : (num * (base / 100.0f)));

        }

        return num;
    }

    /**
     * サイズによってBorderの太さを返す
     * Bold=sqrt{2}\cdot Thickness
     * Standard=Thickness
     * Thin=Thickness/sqrt{2}
     *
     * @param lineThickness Borderのパラメータ
     * @param tapeWidth テープ幅
     * @return Borderの太さ
     */
    public final float getBorderWidth(LineThickness lineThickness, int tapeWidth)
    {
        // Codes 0xD2 to 0xD7 are the six bridge-roll die-cut kinds in PrintCoreTapeKind. They get
        // a zero border width, which also makes getBorderArea return 0.
        int tapeKind = getTapeKind();
        if(tapeKind >= 0xD2 && tapeKind <= 0xD7)
        {
            // 角丸や不規則形状は罫線なし。
            return 0;
        }

        // Standard -ふつう- の値を計算
        float m_fStandard = LWPrintProductInformation.getPrintableSize(tapeWidth, mResolution, mModelNumber) / 27.0f;

        // 最低ライン幅は「2」
        m_fStandard = Math.max(m_fStandard, 2.0f);

        // Standard is the printable size divided by 27 with a floor of 2. Bold multiplies it by
        // the square root of 2, Thin divides it by the same value, and every case is rounded to a
        // whole number. Example: printable size 270 gives Standard 10, Bold 14.14 → 14 and Thin
        // 7.07 → 7. Printable size 40 gives 1.48, raised to 2, so Bold is 3 and Thin is 1.
        float fRet = 0.0f;
        switch (lineThickness) {
            case Bold:
                // 太く
                fRet = m_fStandard * 1.41421356237309504880f;
                fRet = (float) Math.round(fRet);
                break;

            case Thin:
                // 細く
                fRet = m_fStandard / 1.41421356237309504880f;
                fRet = (float) Math.round(fRet);
                break;

            case Standard:
                // ふつう
                fRet = (float) Math.round(m_fStandard);
                break;
        }

        return fRet;
    }

    /**
     * テキストが描画される領域を返す。
     */
    public RectF getContentBounds() {
        // Works on the copy from getBounds. RectF.inset moves each side inward, so the content
        // loses the border area on left and right and on top and bottom, with each inset capped at
        // the rectangle's own width or height. Example: bounds 100 × 40 with border area 7 give 86
        // × 26. A negative border area, as with Expand single content, enlarges the rectangle
        // instead.
        RectF contentBounds = getBounds();
        int tapeWidth = getTapeWidth();
        float borderArea = getBorderArea(tapeWidth);
        float width = Math.min(borderArea, contentBounds.width());
        float height = Math.min(borderArea, contentBounds.height());
        contentBounds.inset(width, height);
        return contentBounds;
    }

    /**
     * オブジェクトのサイズを返す。
     * テキスト、画像、バーコードの描画領域はこの値をベースに計算される。
     * @return オブジェクトのサイズ。
     */
    public abstract SizeF determineContentSize();

    /**
     * Always sizes with the Bold thickness, whatever mLineThickness is, so the reserved space fits
     * the thickest line. Example with a bold width of 14: Normal reserves 14, Expand with several
     * frames reserves 7, and Expand single content gives -7, pushing the content 7 past the
     * bounds.
     */
    public float getBorderArea(int width) {
        float borderWidth = getBorderWidth(LineThickness.Bold, width);
        float borderArea = borderWidth;
        if (drawAreaType == DrawAreaType.Expand) {
            if (isSingleContent) {
                borderArea = -borderWidth / 2;
            }
            else {
                borderArea =  borderWidth / 2;
            }
        }

        return borderArea;
    }

    /**
     * 枠線を描画する。
     *
     * @param canvas 枠線の描画先
     */
    public void drawContent(Canvas canvas) {
        // A hidden frame draws nothing.
        if (!shouldShowFrame()) {
            return;
        }

        // 余白の無いタイプは描かない。
        if ((mBorderType == BorderType.None) || (mBorderType == BorderType.Round)) {
            return;
        }

        // A rectangle with zero width or height draws nothing.
        RectF dstRect = getBounds();
        if ((dstRect.width() == 0) || (dstRect.height() == 0)) {
            return;
        }

        // Each line is stroked centred on the bounds edge, so half its width falls outside the
        // rectangle. The SQUARE cap extends every line end by half the width, which makes the four
        // sides of Square meet fully at the corners.
        float borderWidth = getBorderWidth(mLineThickness, mTapeWidth);
        float innerWidth = borderWidth;

        Paint p = new Paint();
        p.setStrokeWidth(innerWidth);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.SQUARE);

        Paint whitePaint = new Paint();
        whitePaint.setStrokeWidth(borderWidth);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setStrokeCap(Paint.Cap.SQUARE);
        float sx, sy, dx, dy;

        switch (mBorderType) {
            // Each case draws its sides with the same paint, as separate lines between the
            // matching corners of the bounds.
            case LeftRight:
                sx = dstRect.left;
                sy = dstRect.top;
                dx = dstRect.left;
                dy = dstRect.bottom;
                canvas.drawLine(sx, sy, dx, dy, p);
                sx = dstRect.right;
                sy = dstRect.top;
                dx = dstRect.right;
                dy = dstRect.bottom;
                canvas.drawLine(sx, sy, dx, dy, p);
                break;
            case TopBottom:
                sx = dstRect.left;
                sy = dstRect.top;
                dx = dstRect.right;
                dy = dstRect.top;
                canvas.drawLine(sx, sy, dx, dy, p);
                sx = dstRect.left;
                sy = dstRect.bottom;
                dx = dstRect.right;
                dy = dstRect.bottom;
                canvas.drawLine(sx, sy, dx, dy, p);
                break;
            case Top:
                sx = dstRect.left;
                sy = dstRect.top;
                dx = dstRect.right;
                dy = dstRect.top;

                canvas.drawLine(sx, sy, dx, dy, p);
                break;
            case Bottom:
                sx = dstRect.left;
                sy = dstRect.bottom;
                dx = dstRect.right;
                dy = dstRect.bottom;
                canvas.drawLine(sx, sy, dx, dy, p);
                break;
            case Left:
                sx = dstRect.left;
                sy = dstRect.top;
                dx = dstRect.left;
                dy = dstRect.bottom;
                canvas.drawLine(sx, sy, dx, dy, p);
                break;
            case Right:
                sx = dstRect.right;
                sy = dstRect.top;
                dx = dstRect.right;
                dy = dstRect.bottom;
                canvas.drawLine(sx, sy, dx, dy, p);
                break;
            case Square:
                sx = dstRect.left;
                sy = dstRect.top;
                dx = dstRect.left;
                dy = dstRect.bottom;
                canvas.drawLine(sx, sy, dx, dy, p);
                sx = dstRect.right;
                sy = dstRect.top;
                dx = dstRect.right;
                dy = dstRect.bottom;
                canvas.drawLine(sx, sy, dx, dy, p);
                sx = dstRect.left;
                sy = dstRect.top;
                dx = dstRect.right;
                dy = dstRect.top;
                canvas.drawLine(sx, sy, dx, dy, p);
                sx = dstRect.left;
                sy = dstRect.bottom;
                dx = dstRect.right;
                dy = dstRect.bottom;
                canvas.drawLine(sx, sy, dx, dy, p);
                break;
            case None:
            case Round:
            default:
                break;
        }
    }

    /**
     * At resolution 360 this is 360 × 10 / 25.4 ≈ 141.7 device units.
     */
    public final float getMinTapeLength() {
        // 10mmをデバイス単位に換算
        float length = getResolution() * (10.0f / 25.4f);
        return length;
    }

    /**
     * At resolution 360 this is 360 × 1000 / 25.4 ≈ 14173.2 device units.
     */
    public final float getMaxTapeLength() {
        // 1000mmをデバイス単位に換算
        float length = getResolution() * (1000.0f / 25.4f);
        return length;
    }

    /**
     * 指定名に対応する文字情報とプロパティを取得するのに使用する。
     */
    public final String getStringContent() {
        // Reads the field once into a local. Without a provider the result is null; otherwise the
        // provider is asked for the text of this object's content ID on its current page.
        LWPrintDataProvider provider = mDataProvider;
        if (provider != null) {
            return provider.getStringContentData(getContentID(), getPage());
        }

        return null;
    }

    /**
     * 指定名に対応する画像情報を取得するのに使用する。
     */
    public final Bitmap getBitmapContent() {
        // Same lookup as getStringContent, but for an image: null without a provider, else the
        // bitmap for this content ID and page.
        LWPrintDataProvider provider = mDataProvider;
        if (provider != null) {
            return provider.getBitmapContentData(getContentID(), getPage());
        }

        return null;
    }
}
