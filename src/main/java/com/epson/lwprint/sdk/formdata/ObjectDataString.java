/*
 * Draws a text form object onto an Android Canvas: the constructor reads font size, point value,
 * bold, italic, alignment, line-break mode and typeface from the parsed data map, and drawContent
 * splits the string content into lines and picks a drawing path by line-break mode. Paragraph
 * wraps lines to the text bounds, Reduction shrinks one size for all lines until every line fits,
 * and Clip and Stretch draw at a size set only by the line count. Each path starts from
 * getTextPaint, measures against getTextBounds, which trims getContentBounds for italic skew and
 * bold, and ends in drawTextLines. In Stretch mode determineContentSize widens the content to the
 * widest line.
 */
package com.epson.lwprint.sdk.formdata;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ObjectDataString extends ObjectData {
	/**
	 * Splits on LF, CRLF or CR line endings; drawContent and determineContentSize both use it, so
	 * they see the same lines.
	 */
	private static final String		NewLineExpression		= "\n|\r\n|\r";
	/**
	 * Horizontal skew used for italic; its magnitude, 0.25, is also the skew allowance rate in
	 * getSkewOffsetRate.
	 */
	private static final float		ItalicTextSkew			= -0.25f;
	private static final int PointPerInch = 72;

	protected LineBreakMode			mLineBreakMode;

	private TextAlignment	mTextAlignment;
	private boolean			mIsBold;
	private boolean			mIsItalic;
	private FontSize		mFontSize;
	private Float			mFontPointValue;
	private Typeface		mTypeface;

	public ObjectDataString(final Map<String, Object> data,
							final Map<String, Object> parentData) {
		super(data, parentData);

		// Set default parameters.
		mFontSize = Utils.getEnumValue(FontSize.class,
									   (String) data.get("LWFontSize"));
		// A missing or unknown size falls back to Large, and Point is only kept when a point value
		// is present, clamped to 4..100, so 2 becomes 4 and 120 becomes 100.
		if (mFontSize != null) {
			if (mFontSize == FontSize.Point) {
				if (data.get("LWFontPointValue") != null) {
					mFontPointValue = (Float) data.get("LWFontPointValue");
					if (mFontPointValue < 4) {
						mFontPointValue = 4f;
					}
					else if (mFontPointValue > 100) {
						mFontPointValue = 100f;
					}
				}
				else {
					mFontSize = FontSize.Large;
				}
			}
		}
		else {
			mFontSize = FontSize.Large;
		}

		if (data.get("LWFontItalic") != null) {
			mIsItalic = (Boolean) data.get("LWFontItalic");
		}

		if (data.get("LWFontBold") != null) {
			mIsBold = (Boolean) data.get("LWFontBold");
		}

		mTextAlignment = Utils.getEnumValue(TextAlignment.class,
											(String) data.get("LWTextAlignment"));
		if (mTextAlignment == null) {
			// Set default value.
			mTextAlignment = TextAlignment.Left;
		}

		mLineBreakMode = Utils.getEnumValue(LineBreakMode.class,
											(String) data.get("LWLineBreakMode"));
		if (mLineBreakMode == null) {
			mLineBreakMode = LineBreakMode.Reduction;
		}
		// A fixed point size is not run through the Reduction shrink loop; Clip sends it through
		// drawSimpleText instead.
		if (mFontSize == FontSize.Point && mLineBreakMode == LineBreakMode.Reduction) {
			mLineBreakMode = LineBreakMode.Clip;
		}

		TypeFace typeFace = Utils.getEnumValue(TypeFace.class, (String) data.get("LWTypeFace"));
		if (typeFace == null) {
			typeFace = TypeFace.DEFAULT;
		}

		Typeface t = null;
		switch (typeFace) {
		case DEFAULT:
			t = Typeface.DEFAULT;
			break;
		case DEFAULTBOLD:
			t = Typeface.DEFAULT_BOLD;
			break;
		case MONOSPACE:
			t = Typeface.MONOSPACE;
			break;
		case SANSSERIF:
			t = Typeface.SANS_SERIF;
			break;
		case SERIF:
			t = Typeface.SERIF;
			break;
		// Any other enum value returns before mTypeface is assigned, leaving it unset.
		default: {
			return;
		}
		}
		mTypeface = t;
	}

	/**
	 * Divides the base size by the line count, then shrinks in 2.5% steps until the wrapped height
	 * fits the text bounds or the size drops below 1. For example, base 60 over 3 lines starts at
	 * 20.
	 */
	private void drawParagraphText(final Canvas canvas, final List<String> list) {
		final Paint paint = getTextPaint();
		float textSize = paint.getTextSize();

		// Make text height nearly equal to the bounds height.
		int lines = list.size();
		textSize /= lines;
		paint.setTextSize(textSize);

		// Measure text.
		float height = getParagraphTextHeight(list, paint);
		final RectF bounds = getTextBounds(paint);
		final float minTextSize = getMinTextSize();

		// The loop can stop one step below minTextSize, hence the Math.max after it.
		while (height > bounds.height() && textSize >= minTextSize) {
			textSize *= 0.975f;
			paint.setTextSize(textSize);
			height = getParagraphTextHeight(list, paint);
		}

		paint.setTextSize(Math.max(textSize, minTextSize));

		// Split the text.
		final List<String> result = splitParagraphText(list, paint);
		drawTextLines(canvas, result, paint);
	}

	/**
	 * Unlike Paragraph, lines are not wrapped; the size drops until both the total height (size ×
	 * lines) and the widest line fit the text bounds.
	 */
	private void drawReductionText(final Canvas canvas, final List<String> strings) {
		final Paint paint = getTextPaint();
		float textSize = paint.getTextSize();

		// Make text height nearly equal to the bounds height.
		int lines = strings.size();
		textSize /= lines;
		paint.setTextSize(textSize);

		// Measure text.
		SizeF sizeF = getReductionTextSize(strings, paint);
		float minTextSize = getMinTextSize();
		RectF bounds = getTextBounds(paint);

		while (sizeF.height > bounds.height() || sizeF.width > bounds.width()) {
			if (textSize < minTextSize) {
				break;
			}
			textSize *= 0.975f;
			paint.setTextSize(textSize);
			sizeF = getReductionTextSize(strings, paint);
		}

		paint.setTextSize(Math.max(textSize, minTextSize));
		drawTextLines(canvas, strings, paint);
	}

	/**
	 * No fitting loop: the base size divided by the line count, but at least 1, so long lines are
	 * cut by the clip in drawTextLines.
	 */
	private void drawSimpleText(final Canvas canvas, final List<String> strings) {
		final Paint paint = getTextPaint();
		float minTextSize = getMinTextSize();
		paint.setTextSize(Math.max(paint.getTextSize() / strings.size(), minTextSize));
		drawTextLines(canvas, strings, paint);
	}

	private float getMinTextSize() {
		return 1f;
	}

	/**
	 * Counts the wrapped segments of each line and returns their number times the text size. For
	 * example, a line that breaks into 3 segments at size 10 adds 30, and an empty line still adds
	 * one text size.
	 */
	private float getParagraphTextHeight(final List<String> strings,
										 final Paint paint) {
		final RectF bounds = getTextBounds(paint);
		float height = 0f;
		int startIndex = 0;

		for (final String s : strings) {
			// Every wrapped segment, including the first, adds one text size to the height. A
			// segment holds at least one character, also where that character is wider than the
			// bounds.
			int count = Math.max(paint.breakText(s, true, bounds.width(), null), 1);
			height += paint.getTextSize();
			startIndex = count;

			while (startIndex < s.length()) {
				count = Math.max(paint.breakText(s.substring(startIndex), true,
										bounds.width(), null), 1);
				height += paint.getTextSize();
				startIndex += count;
			}
		}

		return height;
	}

	/**
	 * Height is text size times line count, without ascent or descent; width is the widest line
	 * including the skew and bold allowance from getTextWidth.
	 */
	private SizeF getReductionTextSize(final List<String> strings,
									   final Paint paint) {
		final SizeF size = new SizeF();
		size.height = paint.getTextSize() * strings.size();
		float width;

		for (final String s : strings) {
			width = getTextWidth(s, paint);
			size.width = Math.max(size.width, width);
		}

		return size;
	}

	private float getSkewOffsetRate() {
		final float rate = Math.abs(ItalicTextSkew);
		return mIsItalic ? rate : 0f;
	}

	/**
	 * Shrinks in 2.5% steps until the font's descent-minus-ascent height is no larger than the
	 * requested size, so the requested size becomes the full line height.
	 */
	private float getTextSize(float initialTextSize, final boolean isBold,
							  final Typeface typeface) {
		final Paint paint = new Paint();
		paint.setFakeBoldText(isBold);
		paint.setTypeface(typeface);
		paint.setTextSize(initialTextSize);
		float height = paint.descent() - paint.ascent();
		float textSize = initialTextSize;

		// Shrink until the line height fits the requested size.
		while (height > initialTextSize) {
			textSize *= 0.975f;
			paint.setTextSize(textSize);
			height = paint.descent() - paint.ascent();
		}
		return textSize;
	}

	/**
	 * Greedy wrap: each piece is the longest prefix breakText fits in the text bounds width. An
	 * empty input line gives no output line.
	 */
	private List<String> splitParagraphText(final List<String> strings, final Paint paint) {
		final List<String> result = new ArrayList<String>();
		final RectF rect = getTextBounds(paint);

		for (String s : strings) {
			while (s.length() > 0) {
				// At least one character per line, as in getParagraphTextHeight.
				int count = Math.max(paint.breakText(s, true, rect.width(), null), 1);
				result.add(s.substring(0, count));
				s = s.substring(count);
			}
		}

		return result;
	}

	@Override
	public SizeF determineContentSize() {
		// Only Stretch changes the size; the other modes return getContentSize unchanged.
		SizeF size = getContentSize();

		if (mLineBreakMode == LineBreakMode.Stretch) {
			final String text = getStringContent();
			if (text != null) {
				final Paint paint = getTextPaint();
				final String[] strings = text.split(NewLineExpression);
				// measure text width
				float textSize = paint.getTextSize() / strings.length;
				float minSize = getMinTextSize();
				textSize = Math.max(textSize, minSize);
				paint.setTextSize(textSize);

				float borderSize = getBorderArea(this.getTapeWidth());

				// measure string
				float height = paint.descent() - paint.ascent();
				float skewoffset = getSkewOffsetRate() * height;
				// Bold allowance counted for both sides, as getTextBounds insets both sides.
				float bold = getBoldOffsetRate() * height * 2;

				for (String string : strings) {
					// Border counted on both sides; with border 4, text width 100 and no skew or
					// bold, the width is 108.
					float width = borderSize * 2 + paint.measureText(string) + skewoffset + bold;
					size.width = Math.max(size.width, width);
				}
			}
		}

		return size;
	}

	@Override
	public void drawContent(Canvas canvas) {
		super.drawContent(canvas);

		final RectF bounds = getContentBounds();
		float minTextSize = getMinTextSize();
		// Content narrower or lower than 1 unit is not drawn.
		if (bounds.width() < minTextSize || bounds.height() < minTextSize) {
			return;
		}

		final String text = getStringContent();
		if (text == null) {
			return;
		}

		final List<String> list = Arrays.asList(text.split(NewLineExpression));

		switch (this.mLineBreakMode) {
			case Paragraph:
				drawParagraphText(canvas, list);
				break;

			case Reduction:
				drawReductionText(canvas, list);
				break;
			case Stretch:
			case Clip:
				drawSimpleText(canvas, list);
				break;

			default:
				break;
		}
	}

	/**
	 * Splits the bounds height into one slot per line, each at least the text size, and places
	 * each baseline so the glyphs sit vertically centred in their slot.
	 */
	public void drawTextLines(final Canvas canvas, final List<String> strings, final Paint paint) {
		final RectF bounds = getTextBounds(paint);
		canvas.save();
		RectF bound = getContentBounds();
		canvas.clipRect(bound);
		float lineHeight = bounds.height() / strings.size();
		lineHeight = Math.max(lineHeight, paint.getTextSize());
		final float ascent = paint.ascent();
		final float descent = paint.descent();
		// Ascent is negative, so this is the glyph centre's offset from the baseline. With ascent
		// -16 and descent 4 it is -6, putting the baseline 6 below the slot middle.
		final float offset = (ascent + descent) / 2;
		float top = bounds.top + lineHeight / 2 - offset;
		final float left = bounds.left;
		float drawLength = getMaxTapeLength();

		// Rotates about the centre of the text bounds; the clip was set before the rotation, so it
		// stays in unrotated coordinates.
		float degree = this.determineContentSize().degree;
		if (degree != 0) {
			float centerX = (bounds.right + bounds.left) / 2;
			float centerY = (bounds.top + bounds.bottom) / 2;
			canvas.rotate(degree, centerX, centerY);
		}

		int startIndex;
		for (final String s : strings) {
			float textLeft = 0f;
			if (mTextAlignment == TextAlignment.Center) {
				textLeft = (bounds.width() - this.getTextWidth(s, paint)) / 2;
			}
			else if (mTextAlignment == TextAlignment.Right) {
				textLeft = bounds.width() - this.getTextWidth(s, paint);
			}
			startIndex = 0;
			// Draws the characters that fit within getMaxTapeLength plus one more, capped at the
			// string length.
			int count = paint.breakText(s, true, drawLength, null);
			count += 1;
			if (count > s.length()) {
				count = s.length();
			}

			canvas.drawText(s, startIndex, count, left + textLeft, top, paint);
			top += lineHeight;
		}

		// Drops the clip and rotation set after save, so later drawing is unaffected.
		canvas.restore();
	}

	public float getBoldOffsetRate() {
		return mIsBold ? 0.04f : 0f;
	}

	@Override
	public RectF getContentBounds() {
		// Shrinks each side by half the border, with the total inset capped at the bounds size:
		// width 100 with border 8 gives 92, and width 5 gives 0.
		RectF contentBounds = getBounds();

		final float borderSize = getBorderArea(this.getTapeWidth());

		float inset = Math.min(borderSize, contentBounds.width());
		float dx = inset / 2;
		inset = Math.min(borderSize, contentBounds.height());
		float dy = inset / 2;
		contentBounds.inset(dx, dy);

		return contentBounds;
	}

	public final LineBreakMode getLineBreakMode() {
		return mLineBreakMode;
	}

	public final TextAlignment getTextAlignment() {
		return mTextAlignment;
	}

	public RectF getTextBounds(final Paint paint) {
		final RectF bounds = getContentBounds();
		float offset;

		// A null paint gives the content bounds without skew or bold trimming.
		if (paint != null) {
			// Cut off skew offset on text.
			final float rate = getSkewOffsetRate();
			// Negative skew leans glyph tops right and descenders left, so the left edge moves in
			// by descent × rate and the right edge by -ascent × rate. With ascent -20, descent 5
			// and rate 0.25, that is 1.25 and 5.
			offset = paint.descent() * rate;
			bounds.left += offset;
			offset = -paint.ascent() * rate;
			bounds.right -= offset;

			// Take into consideration bold offset.
			final float height = paint.descent() - paint.ascent();
			// Bold trims 4% of the line height from each side.
			offset = height * getBoldOffsetRate();
			bounds.inset(offset, 0);
		}

		return bounds;
	}

	public Paint getTextPaint() {

		// The base size is the content height minus a border at top and bottom, then scaled by the
		// font size setting: Medium 100 gives about 70.7, and Small gives 50.
		float borderSize = getBorderArea(getTapeWidth());

		float textSize = getContentSize().height - borderSize * 2;

		float minTextSize = getMinTextSize();

		switch (mFontSize) {
			case Medium:
				textSize /= (float) Math.sqrt(2);
				break;
			case Small:
				textSize /= 2;
				break;
			case Point:
				if (mFontPointValue != null) {
					// Converts points with pt × 1.3333334 × resolution / 72; 10 pt at a resolution
					// of 180 gives about 33.3.
					textSize = mFontPointValue * 1.3333334f * getResolution() / PointPerInch;
				}
				break;
			case Large:
				break;
		}

		// A non-positive size, where the borders exceed the content height, falls back to 1.
		if (textSize > 0) {
			textSize = getTextSize(textSize, mIsBold, mTypeface);
		}
		else {
			textSize = minTextSize;
		}

		final Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setTextSkewX(mIsItalic ? ItalicTextSkew : 0f);
		paint.setFakeBoldText(mIsBold);
		paint.setTypeface(mTypeface);

		return paint;
	}

	/**
	 * Adds 0.25 × line height for italic and 4% of line height for bold to the measured width.
	 */
	public float getTextWidth(final String text, final Paint paint) {
		final float height = paint.descent() - paint.ascent();
		float skewoffset = getSkewOffsetRate() * height;
		float bold = getBoldOffsetRate() * height;
		final float width = paint.measureText(text) + skewoffset + bold;

		return width;
	}

	public void setLineBreakMode(final LineBreakMode lineBreakMode) {
		this.mLineBreakMode = lineBreakMode;
	}
}
