package com.zenlerix.core.answers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.best.horror.movies.quiz.game.R;
import com.zenlerix.core.help.Hint;
import com.zenlerix.model.Question;

import jp.co.cyberagent.android.gpuimage.ab;
import jp.co.cyberagent.android.gpuimage.ac;
import jp.co.cyberagent.android.gpuimage.w;
import jp.co.cyberagent.android.gpuimage.x;
import jp.co.cyberagent.android.gpuimage.y;
import jp.co.cyberagent.android.gpuimage.z;

/**
 * Shows a question image with a filter applied and weakens it as hints are used. The first hint
 * lowers the filter setting and the second shows the unfiltered bitmap.
 */
public class BlurQuestionView extends BaseTile {

	jp.co.cyberagent.android.gpuimage.a_2 gpuImage;
	jp.co.cyberagent.android.gpuimage.j filter;
	FilterAdjuster adjuster;
	int clickCount = 0;
	private ImageView imageView;
	Bitmap originalBitmap;
	Context context;

	public BlurQuestionView(View parent) {
		super();
		root = (RelativeLayout) parent.findViewById(R.id.root);
		imageView = (ImageView) parent.findViewById(R.id.imagePreview);
	}

	@Override
	public void bind(Question q, Context context) {
		super.bind(q, context);
		this.context = context;
		// With an empty image name nothing below runs, so gpuImage, adjuster and originalBitmap
		// keep whatever they held before. bindHint and clear depend on originalBitmap being set
		// here.
		if (!q.getImageName().equals("")) {
			gpuImage = new jp.co.cyberagent.android.gpuimage.a_2(context);
			filter = new jp.co.cyberagent.android.gpuimage.s();
			gpuImage.a(filter);
			// The resource name is the image name up to its first dot, so "ghost.png" is looked up
			// as drawable "ghost".
			originalBitmap = BitmapFactory.decodeResource(context
					.getResources(), context.getResources().getIdentifier(
					q.getImageName().split("\\.")[0], "drawable", context.getPackageName()));
			// A mutable copy is handed to gpuImage, which keeps originalBitmap apart for the
			// second hint and for clear.
			gpuImage.a(originalBitmap.copy(
					originalBitmap.getConfig(), true));
			// The filter built here is of type s, which FilterAdjuster routes to GammaAdjuster
			// with a range of 1 to 100.
			adjuster = new FilterAdjuster(filter);
			// The config value is multiplied by 4 and is not clamped. A factor of 5 gives 20,
			// which scales to 99 * 20 / 100 + 1 = 20.8. Factors above 25 go past the top of the
			// range.
			adjuster.applyValue(Integer.valueOf(com.zenlerix.core.QuizManager.getInstance().getValue("blurHighFactor")) * 4);
			imageView.setImageBitmap(gpuImage.b());
		}
	}
	
	@Override
	public void bindHint(Hint h) {
		// Only the first two hints change the image, and later calls just raise the count. bind
		// never resets clickCount.
		clickCount++;
		if(clickCount == 1) {
			// These are the same steps as in bind but with blurLowFactor, starting again from a
			// fresh copy of originalBitmap.
			gpuImage = new jp.co.cyberagent.android.gpuimage.a_2(context);
			filter = new jp.co.cyberagent.android.gpuimage.s();
			gpuImage.a(filter);
			gpuImage.a(originalBitmap.copy(
					originalBitmap.getConfig(), true));
			adjuster = new FilterAdjuster(filter);
			adjuster.applyValue(Integer.valueOf(com.zenlerix.core.QuizManager.getInstance().getValue("blurLowFactor")) * 4);
			imageView.setImageBitmap(gpuImage.b());
		}
		else if(clickCount == 2)
			imageView.setImageBitmap(originalBitmap);
	}

	/**
	 * Picks an adjuster by the runtime type of the filter, and the first matching instanceof wins.
	 * A type not listed leaves adjuster null, so applyValue does nothing.
	 */
	public static class FilterAdjuster {

		private final AdjusterBase<? extends jp.co.cyberagent.android.gpuimage.j> adjuster;

		public FilterAdjuster(final jp.co.cyberagent.android.gpuimage.j filter) {
			if (filter instanceof y) {
				adjuster = new SharpnessAdjuster().setTarget(filter);
			} else if (filter instanceof x) {
				adjuster = new SaturationAdjuster().setTarget(filter);
			} else if (filter instanceof jp.co.cyberagent.android.gpuimage.f) {
				adjuster = new ContrastAdjuster().setTarget(filter);
			} else if (filter instanceof jp.co.cyberagent.android.gpuimage.l) {
				adjuster = new PixelateAdjuster().setTarget(filter);
			} else if (filter instanceof jp.co.cyberagent.android.gpuimage.d) {
				adjuster = new BrightnessAdjuster().setTarget(filter);
			} else if (filter instanceof z) {
				adjuster = new EmbossAdjuster().setTarget(filter);
			} else if (filter instanceof jp.co.cyberagent.android.gpuimage.c) {
				adjuster = new ZoomAdjuster().setTarget(filter);
			} else if (filter instanceof jp.co.cyberagent.android.gpuimage.h) {
				adjuster = new SharpenAdjuster().setTarget(filter);
			} else if (filter instanceof jp.co.cyberagent.android.gpuimage.o) {
				adjuster = new HueAdjuster().setTarget(filter);
			} else if (filter instanceof jp.co.cyberagent.android.gpuimage.t) {
				adjuster = new EdgeAdjuster().setTarget(filter);
			} else if (filter instanceof jp.co.cyberagent.android.gpuimage.s) {
				adjuster = new GammaAdjuster().setTarget(filter);
			} else if (filter instanceof w) {
				adjuster = new LevelsAdjuster().setTarget(filter);
			} else if (filter instanceof jp.co.cyberagent.android.gpuimage.i) {
				adjuster = new ExposureAdjuster().setTarget(filter);
			} else if (filter instanceof jp.co.cyberagent.android.gpuimage.n) {
				adjuster = new VibranceAdjuster().setTarget(filter);
			} else if (filter instanceof jp.co.cyberagent.android.gpuimage.q) {
				adjuster = new GrainAdjuster().setTarget(filter);
			} else if (filter instanceof jp.co.cyberagent.android.gpuimage.r) {
				adjuster = new OpacityAdjuster().setTarget(filter);
			} else if (filter instanceof jp.co.cyberagent.android.gpuimage.u) {
				adjuster = new VignetteAdjuster().setTarget(filter);
			} else if (filter instanceof ac) {
				adjuster = new WhiteBalanceAdjuster().setTarget(filter);
			} else if (filter instanceof ab) {
				adjuster = new HighlightAdjuster().setTarget(filter);
			} else if (filter instanceof jp.co.cyberagent.android.gpuimage.g) {
				adjuster = new ToneAdjuster().setTarget(filter);
			} else {
				adjuster = null;
			}
		}

		/**
		 * Each adjuster maps 0 to the low end and 100 to the high end of its own range. Values
		 * outside 0 to 100 are not clamped.
		 */
		public void applyValue(int value) {
			if (adjuster != null) {
				adjuster.applyValue(value);
			}
		}

		private class HighlightAdjuster extends
				AdjusterBase<ab> {

			@Override
			public void applyValue(int value) {
				getTarget().a(scaleFloat(value, 0.0f, 1.0f));
			}
		}

		private class ToneAdjuster extends
				AdjusterBase<jp.co.cyberagent.android.gpuimage.g> {

			@Override
			public void applyValue(int value) {
				getTarget().a(scaleFloat(value, 0.0f, 1.0f));
			}
		}

		private class WhiteBalanceAdjuster extends
				AdjusterBase<ac> {

			@Override
			public void applyValue(int value) {
				getTarget().a(scaleFloat(value, 2000.0f, 8000.0f));
			}
		}

		private class VignetteAdjuster extends
				AdjusterBase<jp.co.cyberagent.android.gpuimage.u> {

			@Override
			public void applyValue(int value) {
				getTarget().a(scaleFloat(value, 0.0f, 1.0f));
			}
		}

		private class OpacityAdjuster extends
				AdjusterBase<jp.co.cyberagent.android.gpuimage.r> {

			@Override
			public void applyValue(int value) {
				getTarget().a(scaleFloat(value, 0.0f, 1.0f));
			}
		}

		private class GrainAdjuster extends
				AdjusterBase<jp.co.cyberagent.android.gpuimage.q> {

			@Override
			public void applyValue(int value) {
				getTarget().a(scaleFloat(value, 0.0f, 1.0f));
			}
		}

		private class VibranceAdjuster extends
				AdjusterBase<jp.co.cyberagent.android.gpuimage.n> {

			@Override
			public void applyValue(int value) {
				// Both setters receive the same scaled value.
				getTarget().b(scaleFloat(value, 0.0f, 1.0f));
				getTarget().a(scaleFloat(value, 0.0f, 1.0f));
			}
		}

		private class ExposureAdjuster extends
				AdjusterBase<jp.co.cyberagent.android.gpuimage.i> {

			@Override
			public void applyValue(int value) {
				getTarget().a(scaleFloat(value, -10.0f, 10.0f));
			}
		}

		private class LevelsAdjuster extends
				AdjusterBase<w> {

			@Override
			public void applyValue(int value) {
				getTarget().a(scaleFloat(value, 0.0f, 2.0f));
			}
		}

		private class ZoomAdjuster extends
				AdjusterBase<jp.co.cyberagent.android.gpuimage.c> {

			@Override
			public void applyValue(int value) {
				getTarget().a(scaleFloat(value, 0.0f, 5.0f));
			}
		}

		private class EdgeAdjuster extends
				AdjusterBase<jp.co.cyberagent.android.gpuimage.t> {

			@Override
			public void applyValue(int value) {
				// Integer scaling truncates, so value 50 gives 49 * 50 / 100 + 1 = 25.
				getTarget().a(scaleInt(value, 1, 50));
			}
		}

		private class SharpenAdjuster extends
				AdjusterBase<jp.co.cyberagent.android.gpuimage.h> {

			@Override
			public void applyValue(int value) {
				getTarget().b(scaleFloat(value, 0.0f, 4.0f));
			}
		}

		private class EmbossAdjuster extends
				AdjusterBase<z> {

			@Override
			public void applyValue(int value) {
				getTarget().a(scaleFloat(value, 0.0f, 5.0f));
			}
		}

		private class SaturationAdjuster extends
				AdjusterBase<x> {

			@Override
			public void applyValue(int value) {
				getTarget().a(scaleFloat(value, 0.0f, 2.0f));
			}
		}

		private class BrightnessAdjuster extends
				AdjusterBase<jp.co.cyberagent.android.gpuimage.d> {

			@Override
			public void applyValue(int value) {
				getTarget().a(scaleFloat(value, -1.0f, 1.0f));
			}
		}

		private class PixelateAdjuster extends
				AdjusterBase<jp.co.cyberagent.android.gpuimage.l> {

			@Override
			public void applyValue(int value) {
				getTarget().a(scaleFloat(value, 0.0f, 3.0f));
			}
		}

		private class ContrastAdjuster extends
				AdjusterBase<jp.co.cyberagent.android.gpuimage.f> {

			@Override
			public void applyValue(int value) {
				getTarget().a(scaleFloat(value, 0.0f, 2.0f));
			}
		}

		private class SharpnessAdjuster extends
				AdjusterBase<y> {

			@Override
			public void applyValue(int value) {
				getTarget().a(scaleFloat(value, -4.0f, 4.0f));
			}
		}

		private class GammaAdjuster extends
				AdjusterBase<jp.co.cyberagent.android.gpuimage.s> {

			@Override
			public void applyValue(int value) {
				getTarget().a(scaleFloat(value, 1.0f, 100.0f));
			}
		}

		private class HueAdjuster extends
				AdjusterBase<jp.co.cyberagent.android.gpuimage.o> {

			@Override
			public void applyValue(int value) {
				getTarget().a(scaleFloat(value, 0f, 360.0f));
			}
		}

		/**
		 * Base for the adjusters, where each subclass fixes the filter type it drives.
		 */
		private abstract class AdjusterBase<T extends jp.co.cyberagent.android.gpuimage.j> {

			private T target;

			public AdjusterBase<T> setTarget(jp.co.cyberagent.android.gpuimage.j t) {
				// The unchecked cast holds only because FilterAdjuster pairs every subclass with
				// its own instanceof check. A mismatched pairing fails later, where the result of
				// getTarget is used.
				target = (T) t;
				return this;
			}

			public T getTarget() {
				return target;
			}

			protected float scaleFloat(final int value, final float minMax1,
					final float minMax2) {
				// This is a linear map where value 0 gives minMax1 and 100 gives minMax2. With -1
				// and 1, value 25 gives 2 * 25 / 100 - 1 = -0.5.
				return ((minMax2 - minMax1) * value / 100.0f) + minMax1;
			}

			protected int scaleInt(final int value, final int min, final int max) {
				// Integer division drops the fraction before min is added.
				return ((max - min) * value / 100) + min;
			}

			public abstract void applyValue(int value);
		}

	}

	@Override
	public void clear() {
		// Shows the unfiltered bitmap, which is the same state as after the second hint.
		imageView.setImageBitmap(originalBitmap);
	}
}
