package com.selrovan.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class Space extends View {
	public Space(Context context) {
		this(context, null);
	}

	public Space(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Space(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (getVisibility() == VISIBLE) {
			setVisibility(INVISIBLE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize2(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize2(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public void draw(Canvas canvas) {
	}

	private static int getDefaultSize2(int size, int spec) {
		int result = size;
		int specMode = MeasureSpec.getMode(spec);
		int specSize = MeasureSpec.getSize(spec);

		switch (specMode) {
		case MeasureSpec.UNSPECIFIED:
			result = size;
			break;
		case MeasureSpec.AT_MOST:
			result = Math.min(size, specSize);
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		}
		return result;
	}
}
