/*
 * Robolectric tests, with native graphics, of three custom views. NestedScrollWebView gets
 * MotionEvents fed straight to onTouchEvent, with parents that record or take nested scrolls and a
 * proxy that records what reaches the WebView's own delegate. The inflated webview_main layout
 * gets window insets and is drawn to a bitmap whose pixels are read. MaxTextureSizeLinearLayout is
 * drawn on a RenderNode canvas after the shared TextureLimits statics it writes are reset.
 */
package com.brarimex.ironmaiden;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.RecordingCanvas;
import android.graphics.RenderNode;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebViewProvider;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * A down at fromY, then one move to toY 10 ms later, both at x 0; no up is sent.
	 */
	private static void drag(View view, int fromY, int toY)
	{
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, fromY, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, toY, 0));
	}

	@Test
	public void verticalDragIsOfferedToTheScrollViewBeforeAndAfterTheWebViewScrolls()
	{
		// Slot 0 gets the dy offered before scrolling; slots 1 and 2 get the consumed and
		// unconsumed dy after it.
		final int[] offered = new int[3];
		// ScrollView's own onStartNestedScroll accepts vertical scrolls, so the nested scroll
		// still starts and these overrides only record.
		ScrollView parent = new ScrollView(app)
		{
			@Override
			public void onNestedPreScroll(View target, int dx, int dy, int[] consumed)
			{
				offered[0] = dy;
			}

			@Override
			public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
			{
				offered[1] = dyConsumed;
				offered[2] = dyUnconsumed;
			}
		};
		NestedScrollWebView web = new NestedScrollWebView(app);
		parent.addView(web);
		web.scrollTo(0, 10);

		// The finger moves 30 down: the view scrolls from 10 to 0, and 20 is left over.
		drag(web, 100, 130);
		assertTrue(web.hasNestedScrollingParent());
		// dy is the previous y minus the new y, so a downward drag is negative: 100 - 130 = -30,
		// of which the scroll back to 0 consumes -10.
		assertArrayEquals(new int[] { -30, -10, -20 }, offered);
		web.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 130, 0));
		assertFalse(web.hasNestedScrollingParent());

		NestedScrollWebView alone = new NestedScrollWebView(app);
		drag(alone, 100, 130);
		assertFalse(alone.hasNestedScrollingParent());
	}

	@Test
	public void movesAfterTheParentMovedTheViewReachTheWebViewInTheUnmovedFrame()
	{
		// Like a collapsing header, the parent takes the whole drag and moves the view with it.
		FrameLayout parent = new FrameLayout(app)
		{
			@Override
			public boolean onStartNestedScroll(View child, View target, int axes)
			{
				return true;
			}

			@Override
			public void onNestedPreScroll(View target, int dx, int dy, int[] consumed)
			{
				consumed[1] = dy;
				target.offsetTopAndBottom(-dy);
			}
		};
		NestedScrollWebView web = new NestedScrollWebView(app);
		parent.addView(web);
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(parent);

		// Records the y of each event that reaches the WebView's own touch handling.
		List<Float> seen = new ArrayList<>();
		// Through reflection the private mProvider is swapped for a proxy whose getViewDelegate
		// hands out a recording delegate proxy; every other call goes on to the real objects, so
		// only onTouchEvent is observed.
		WebViewProvider provider = ReflectionHelpers.getField(web, "mProvider");
		WebViewProvider.ViewDelegate delegate = provider.getViewDelegate();
		Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WebViewProvider.ViewDelegate.class },
				(proxy, method, args) -> {
					if (method.getName().equals("onTouchEvent"))
						seen.add(((MotionEvent) args[0]).getY());
					return method.invoke(delegate, args);
				});
		ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WebViewProvider.class },
				(proxy, method, args) -> method.getName().equals("getViewDelegate") ? recorder : method.invoke(provider, args)));

		// The finger goes up 10 twice; the second move arrives in the frame that moved up 10.
		drag(web, 100, 90);
		web.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 0, 90, 0));
		// Each move is shifted by how far the parent has moved the view, counting that move
		// itself: 90 - 10 = 80, then 90 - 20 = 70, while the down keeps 100.
		assertEquals(Arrays.asList(100f, 80f, 70f), seen);
	}

	@Test
	public void scrimPaintsTheInsetBandsAndConsumesTheInsets()
	{
		View root = LayoutInflater.from(app).inflate(R.layout.webview_main, null);
		WindowInsets insets = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(5, 10, 15, 20)).build();

		// No system insets come back: the layout consumed all four.
		assertEquals(Insets.NONE, root.dispatchApplyWindowInsets(insets).getSystemWindowInsets());

		root.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 100, 200);
		Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));

		// Each probe sits at the inner edge of its band in the 100 by 200 view: top 10 covers y 0
		// to 9, bottom 20 covers y 180 to 199, left 5 covers x 0 to 4 and right 15 covers x 85 to
		// 99, while the centre stays clear.
		int scrim = 0x40000000;
		assertEquals(scrim, bitmap.getPixel(50, 9));
		assertEquals(scrim, bitmap.getPixel(50, 180));
		assertEquals(scrim, bitmap.getPixel(4, 100));
		assertEquals(scrim, bitmap.getPixel(85, 100));
		assertEquals(0, bitmap.getPixel(50, 100));
	}

	@Test
	public void firstHardwareDrawRecordsTheTextureLimitsThenStops()
	{
		// Zeroed first, so the values checked below can only come from this draw.
		TextureLimits.maxTextureWidth = 0;
		TextureLimits.maxTextureHeight = 0;
		MaxTextureSizeLinearLayout layout = new MaxTextureSizeLinearLayout(app, null);
		RenderNode node = new RenderNode("layout");
		node.setPosition(0, 0, 10, 10);
		// A RenderNode recording canvas is hardware accelerated, and its maximum bitmap sizes are
		// what the layout should record.
		RecordingCanvas canvas = node.beginRecording();

		assertFalse(layout.willNotDraw());
		layout.draw(canvas);
		assertEquals(canvas.getMaximumBitmapWidth(), TextureLimits.maxTextureWidth);
		assertEquals(canvas.getMaximumBitmapHeight(), TextureLimits.maxTextureHeight);
		assertTrue(TextureLimits.maxTextureWidth > 0);
		// willNotDraw is set after recording, so later frames can skip the layout's own drawing.
		assertTrue(layout.willNotDraw());
		node.endRecording();
	}
}
