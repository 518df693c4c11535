/*
 * Shows a question's image pixelated through GPUImage and reveals it in steps as hints are used.
 * bind decodes the drawable named by the question's image name, pixelates a copy at a strength
 * taken from the "blurHighFactor" setting, and displays the result. The first bindHint rebuilds
 * the filter with "blurLowFactor", the second shows the unfiltered bitmap, and clear restores it
 * too. The nested FilterAdjuster maps one 0–100 value onto a parameter of whichever GPUImage
 * filter it wraps, though this class only passes it a pixelation filter. bind must run before
 * bindHint, since it sets context and originalBitmap.
 */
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

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

public class BlurQuestionView extends BaseTile {

	/**
	 * Together with filter and adjuster, this is rebuilt by bind and by the first hint rather than
	 * retuned, so each render starts from a fresh filter on a fresh copy of the original.
	 */
	GPUImage gpuImage;
	GPUImageFilter filter;
	FilterAdjuster adjuster;
	/**
	 * Counts bindHint calls on this instance: 1 lowers the pixelation, 2 shows the plain image,
	 * and higher counts change nothing; bind does not reset it.
	 */
	int clickCount = 0;
	private ImageView imageView;
	/**
	 * Unfiltered bitmap as decoded in bind; GPUImage only ever receives copies of it, so it can
	 * still be shown as the revealed image by the second hint and by clear.
	 */
	Bitmap originalBitmap;
	Context context;

	public BlurQuestionView(View parent) {
		super();
		// root is a field inherited from BaseTile; findViewById returns null if parent's layout
		// lacks either id.
		root = parent.findViewById(R.id.root);
		imageView = parent.findViewById(R.id.imagePreview);
	}

	@Override
	public void bind(Question q, Context context) {
		super.bind(q, context);
		this.context = context;
		// An empty image name skips all image work and leaves any gpuImage, originalBitmap and
		// adjuster from an earlier bind in place; a null name throws here.
		if (!q.getImageName().equals("")) {
			gpuImage = new GPUImage(context);
			filter = new GPUImagePixelationFilter();
			gpuImage.setFilter(filter);
			// The resource name is the text before the first dot, so "poster.jpg" looks up
			// drawable "poster" in this app's package.
			originalBitmap = BitmapFactory.decodeResource(context
					.getResources(), context.getResources().getIdentifier(
					q.getImageName().split("\\.")[0], "drawable", context.getPackageName()));
			gpuImage.setImage(originalBitmap.copy(
					originalBitmap.getConfig(), true));
			// FilterAdjuster routes the pixelation filter built here to PixelationAdjuster, with a
			// pixel size from 1 to 100.
			adjuster = new FilterAdjuster(filter);
			// The setting is multiplied by 4 to reach the 0–100 adjuster scale, then mapped onto
			// 1–100 pixels: a factor of 10 gives 40, and 99 * 40 / 100 + 1 = 40.6; factors above
			// 25 pass 100 and are not clamped.
			adjuster.applyValue(Integer.valueOf(com.zenlerix.core.QuizManager.getInstance().getValue("blurHighFactor")) * 4);
			imageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
		}
	}
	
	@Override
	public void bindHint(Hint h) {
		// The first hint repeats bind's pipeline with the lower setting, and the second falls
		// through to showing originalBitmap; both need bind to have stored context and a non-null
		// originalBitmap.
		clickCount++;
		if(clickCount == 1) {
			gpuImage = new GPUImage(context);
			filter = new GPUImagePixelationFilter();
			gpuImage.setFilter(filter);
			gpuImage.setImage(originalBitmap.copy(
					originalBitmap.getConfig(), true));
			adjuster = new FilterAdjuster(filter);
			// Same scaling as in bind: a factor of 5 gives value 20 and a pixel size of 99 * 20 /
			// 100 + 1 = 20.8.
			adjuster.applyValue(Integer.valueOf(com.zenlerix.core.QuizManager.getInstance().getValue("blurLowFactor")) * 4);
			imageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
		}
		else if(clickCount == 2)
			imageView.setImageBitmap(originalBitmap);
	}

	/**
	 * Wraps a GPUImage filter with an adjuster chosen by its runtime type, so a caller sets one
	 * 0–100 value without knowing which parameter it drives.
	 */
	public static class FilterAdjuster {

		private final AdjusterBase<? extends GPUImageFilter> adjuster;

		public FilterAdjuster(final GPUImageFilter filter) {
			// Branches are tested top to bottom and the first instanceof match wins, so a filter
			// that is an instance of several listed types gets the earliest matching adjuster.
			if (filter instanceof GPUImageSharpenFilter) {
				adjuster = new SharpnessAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImageSepiaToneFilter) {
				adjuster = new SepiaAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImageContrastFilter) {
				adjuster = new ContrastAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImageGammaFilter) {
				adjuster = new GammaAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImageBrightnessFilter) {
				adjuster = new BrightnessAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImageSobelEdgeDetectionFilter) {
				adjuster = new SobelAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImage3x3TextureSamplingFilter) {
				adjuster = new TextureSamplingAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImageEmbossFilter) {
				adjuster = new EmbossAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImageHueFilter) {
				adjuster = new HueAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImagePosterizeFilter) {
				adjuster = new PosterizeAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImagePixelationFilter) {
				adjuster = new PixelationAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImageSaturationFilter) {
				adjuster = new SaturationAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImageExposureFilter) {
				adjuster = new ExposureAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImageHighlightShadowFilter) {
				adjuster = new HighlightShadowAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImageMonochromeFilter) {
				adjuster = new MonochromeAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImageOpacityFilter) {
				adjuster = new OpacityAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImageRGBFilter) {
				adjuster = new RGBAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImageWhiteBalanceFilter) {
				adjuster = new WhiteBalanceAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImageVignetteFilter) {
				adjuster = new VignetteAdjuster().setTarget(filter);
			} else if (filter instanceof GPUImageDissolveBlendFilter) {
				adjuster = new DissolveBlendAdjuster().setTarget(filter);
			} else {
				// An unrecognised filter gets no adjuster, which makes applyValue a no-op.
				adjuster = null;
			}
		}

		public void applyValue(int value) {
			if (adjuster != null) {
				adjuster.applyValue(value);
			}
		}

		private class VignetteAdjuster extends
				AdjusterBase<GPUImageVignetteFilter> {

			@Override
			public void applyValue(int value) {
				getTarget().setVignetteStart(scaleFloat(value, 0.0f, 1.0f));
			}
		}

		private class DissolveBlendAdjuster extends
				AdjusterBase<GPUImageDissolveBlendFilter> {

			@Override
			public void applyValue(int value) {
				getTarget().setMix(scaleFloat(value, 0.0f, 1.0f));
			}
		}

		private class WhiteBalanceAdjuster extends
				AdjusterBase<GPUImageWhiteBalanceFilter> {

			@Override
			public void applyValue(int value) {
				// Value 50 gives a temperature of 6000 * 50 / 100 + 2000 = 5000.
				getTarget().setTemperature(scaleFloat(value, 2000.0f, 8000.0f));
			}
		}

		private class RGBAdjuster extends
				AdjusterBase<GPUImageRGBFilter> {

			@Override
			public void applyValue(int value) {
				// Only the red channel is driven; green and blue keep the filter's own settings.
				getTarget().setRed(scaleFloat(value, 0.0f, 1.0f));
			}
		}

		private class OpacityAdjuster extends
				AdjusterBase<GPUImageOpacityFilter> {

			@Override
			public void applyValue(int value) {
				getTarget().setOpacity(scaleFloat(value, 0.0f, 1.0f));
			}
		}

		private class MonochromeAdjuster extends
				AdjusterBase<GPUImageMonochromeFilter> {

			@Override
			public void applyValue(int value) {
				getTarget().setIntensity(scaleFloat(value, 0.0f, 1.0f));
			}
		}

		private class HighlightShadowAdjuster extends
				AdjusterBase<GPUImageHighlightShadowFilter> {

			@Override
			public void applyValue(int value) {
				// One value drives both shadows and highlights.
				getTarget().setShadows(scaleFloat(value, 0.0f, 1.0f));
				getTarget().setHighlights(scaleFloat(value, 0.0f, 1.0f));
			}
		}

		private class ExposureAdjuster extends
				AdjusterBase<GPUImageExposureFilter> {

			@Override
			public void applyValue(int value) {
				// The range is symmetric, so value 50 gives exposure 0.
				getTarget().setExposure(scaleFloat(value, -10.0f, 10.0f));
			}
		}

		private class SaturationAdjuster extends
				AdjusterBase<GPUImageSaturationFilter> {

			@Override
			public void applyValue(int value) {
				getTarget().setSaturation(scaleFloat(value, 0.0f, 2.0f));
			}
		}

		private class TextureSamplingAdjuster extends
				AdjusterBase<GPUImage3x3TextureSamplingFilter> {

			@Override
			public void applyValue(int value) {
				getTarget().setLineSize(scaleFloat(value, 0.0f, 5.0f));
			}
		}

		private class PosterizeAdjuster extends
				AdjusterBase<GPUImagePosterizeFilter> {

			@Override
			public void applyValue(int value) {
				// Integer math truncates: value 33 gives 49 * 33 / 100 = 16, plus 1 = 17 colour
				// levels.
				getTarget().setColorLevels(scaleInt(value, 1, 50));
			}
		}

		private class EmbossAdjuster extends
				AdjusterBase<GPUImageEmbossFilter> {

			@Override
			public void applyValue(int value) {
				getTarget().setIntensity(scaleFloat(value, 0.0f, 4.0f));
			}
		}

		private class SobelAdjuster extends
				AdjusterBase<GPUImageSobelEdgeDetectionFilter> {

			@Override
			public void applyValue(int value) {
				getTarget().setLineSize(scaleFloat(value, 0.0f, 5.0f));
			}
		}

		private class SepiaAdjuster extends
				AdjusterBase<GPUImageSepiaToneFilter> {

			@Override
			public void applyValue(int value) {
				getTarget().setIntensity(scaleFloat(value, 0.0f, 2.0f));
			}
		}

		private class BrightnessAdjuster extends
				AdjusterBase<GPUImageBrightnessFilter> {

			@Override
			public void applyValue(int value) {
				getTarget().setBrightness(scaleFloat(value, -1.0f, 1.0f));
			}
		}

		private class GammaAdjuster extends
				AdjusterBase<GPUImageGammaFilter> {

			@Override
			public void applyValue(int value) {
				getTarget().setGamma(scaleFloat(value, 0.0f, 3.0f));
			}
		}

		private class ContrastAdjuster extends
				AdjusterBase<GPUImageContrastFilter> {

			@Override
			public void applyValue(int value) {
				getTarget().setContrast(scaleFloat(value, 0.0f, 2.0f));
			}
		}

		private class SharpnessAdjuster extends
				AdjusterBase<GPUImageSharpenFilter> {

			@Override
			public void applyValue(int value) {
				getTarget().setSharpness(scaleFloat(value, -4.0f, 4.0f));
			}
		}

		private class PixelationAdjuster extends
				AdjusterBase<GPUImagePixelationFilter> {

			@Override
			public void applyValue(int value) {
				getTarget().setPixel(scaleFloat(value, 1.0f, 100.0f));
			}
		}

		private class HueAdjuster extends
				AdjusterBase<GPUImageHueFilter> {

			@Override
			public void applyValue(int value) {
				getTarget().setHue(scaleFloat(value, 0f, 360.0f));
			}
		}

		/**
		 * Holds the filter an adjuster drives and the linear mapping from a 0–100 value into a
		 * parameter range; each subclass supplies applyValue for one filter type.
		 */
		private abstract class AdjusterBase<T extends GPUImageFilter> {

			private T target;

			public AdjusterBase<T> setTarget(GPUImageFilter t) {
				// The cast is unchecked and erased, so a mismatched filter only surfaces as a
				// ClassCastException when a subclass calls a method on getTarget; the
				// FilterAdjuster constructor pairs each adjuster with the type it tested.
				target = (T) t;
				return this;
			}

			public T getTarget() {
				return target;
			}

			protected float scaleFloat(final int value, final float minMax1,
					final float minMax2) {
				// Linear map from 0..100 onto minMax1..minMax2; inputs outside 0..100 extrapolate
				// past the range rather than clamping. For -4 to 4, value 75 gives 8 * 75 / 100 -
				// 4 = 2.
				return ((minMax2 - minMax1) * value / 100.0f) + minMax1;
			}

			protected int scaleInt(final int value, final int min, final int max) {
				// Same mapping in int arithmetic; the division truncates before min is added.
				return ((max - min) * value / 100) + min;
			}

			public abstract void applyValue(int value);
		}

	}

	@Override
	public void clear() {
		// Shows the unfiltered bitmap from the last bind that had an image; before any such bind
		// originalBitmap is null and the view is left empty.
		imageView.setImageBitmap(originalBitmap);
	}
}
