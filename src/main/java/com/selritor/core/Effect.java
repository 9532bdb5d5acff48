/*
 * Applies named color effects to Android bitmaps, with one enum constant per effect. applyEffect
 * takes one of two routes. Constants built with true hand the whole bitmap to the shared
 * TextureEffects through setEffect. All others run a per-pixel pass: initialize prepares a texture
 * or filter, processBitmap rewrites every pixel through getARGB, and clean releases what
 * initialize made. setContext must be called first, because it stores the Context used to decode
 * texture resources and builds the TextureEffects object; until then applyEffect returns its input
 * untouched. Per-pixel effects mix each pixel with a same-sized texture, a fixed color or the
 * pixel's gray value through ImageProcessing blend helpers, some followed by an RGB or HSB adjust
 * filter.
 */
package com.selritor.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.selritor.core.jhlabs.port.SplitHSBAdjustFilter;
import com.selritor.core.jhlabs.port.SplitPixelUtils;
import com.selritor.core.jhlabs.port.SplitRGBAdjustFilter;
import com.selbevel.camera.effects.appbaker.pro.free.R;

/**
 * Each constant is a single instance, so fields declared inside a constant, such as tex, filter
 * and tr/tg/tb, are shared by every call on that constant. One call's initialize, processBitmap
 * and clean must finish before another call on the same constant begins.
 */
public enum Effect {
    /**
     * Built with false, so apply takes the per-pixel branch. Because initialize returns 1, neither
     * processBitmap nor clean runs, yet the slow applyEffect path still returns a fresh copy
     * rather than the caller's bitmap.
     */
    NORMAL(false) {
        @Override
        protected int initialize(Bitmap p_bmp) {
            // Non-zero result: the bitmap is left untouched
            return 1;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int a, int r, int g, int b) {
            // Repacks the incoming channels unchanged; it is reached only if initialize returns 0.
            int color = Color.argb(a, r, g, b);
            return color;
        }

        @Override
        protected int clean() {
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
        }
    },
    /**
     * Needs no texture or filter, so initialize reports success at once and clean has nothing to
     * release.
     */
    GRAYSCALE(false) {
        @Override
        protected int initialize(Bitmap p_bmp) {
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            // One ImageProcessing.grayScale value is written into all three channels while the
            // source alpha is kept, so the output is gray with the original transparency.
            int gg = ImageProcessing.grayScale(red, green, blue);
            int color = Color.argb(alpha, gg, gg, gg);
            return color;
        }

        @Override
        protected int clean() {
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }
    },
    /**
     * Built with true, so apply calls setEffect on the whole bitmap and never calls initialize,
     * getARGB or clean; their return values are never read.
     */
    ADORABLE(true) {
        @Override
        protected int initialize(Bitmap p_bmp) {
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            return 0;
        }

        @Override
        protected int clean() {
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
            // Uses the TextureEffects built in setContext. applyEffect only reaches this call
            // while mContext is non-null, and setContext assigns mContext and mTextureEffects
            // together.
            mTextureEffects.applyEffect(bitmap, TextureEffects.TextureEffect.ADORABLE, true);
        }
    },
    /**
     * ANTIQUE and every constant down to PASSIONATE take the same legacy route as ADORABLE; only
     * the TextureEffect constant passed on differs.
     */
    ANTIQUE(true) {
        @Override
        protected int initialize(Bitmap p_bmp) {
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            return 0;
        }

        @Override
        protected int clean() {
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
            mTextureEffects.applyEffect(bitmap, TextureEffects.TextureEffect.ANTIQUE, true);
        }
    },
    CHARMING(true) {
        @Override
        protected int initialize(Bitmap p_bmp) {
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            return 0;
        }

        @Override
        protected int clean() {
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
            mTextureEffects.applyEffect(bitmap, TextureEffects.TextureEffect.CHARMING, true);
        }
    },
    CUTE(true) {
        @Override
        protected int initialize(Bitmap p_bmp) {
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            return 0;
        }

        @Override
        protected int clean() {
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
            mTextureEffects.applyEffect(bitmap, TextureEffects.TextureEffect.CUTE, true);
        }
    },
    DAZZLING(true) {
        @Override
        protected int initialize(Bitmap p_bmp) {
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            return 0;
        }

        @Override
        protected int clean() {
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
            mTextureEffects.applyEffect(bitmap, TextureEffects.TextureEffect.DAZZLING, true);
        }
    },
    DELIGHTFUL(true) {
        @Override
        protected int initialize(Bitmap p_bmp) {
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            return 0;
        }

        @Override
        protected int clean() {
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
            mTextureEffects.applyEffect(bitmap, TextureEffects.TextureEffect.DELIGHTFUL, true);
        }
    },
    FASCINATING(true) {
        @Override
        protected int initialize(Bitmap p_bmp) {
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            return 0;
        }

        @Override
        protected int clean() {
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
            mTextureEffects.applyEffect(bitmap, TextureEffects.TextureEffect.FASCINATING, true);
        }
    },
    PASSIONATE(true) {
        @Override
        protected int initialize(Bitmap p_bmp) {
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            return 0;
        }

        @Override
        protected int clean() {
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
            mTextureEffects.applyEffect(bitmap, TextureEffects.TextureEffect.PASSIONATE, true);
        }
    },
    /**
     * Overlays the photo with a texture resource, then runs an RGB adjust filter. Its texture,
     * filter and scratch channel fields live on this constant and are reused by every call.
     */
    MOMENTOUS(false) {
        private Bitmap tex;
        private SplitRGBAdjustFilter filter;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            // getTexture returns a texture scaled to exactly the bitmap's width and height, or
            // null if scaling did not give that size. Returning -1 makes apply skip both
            // processBitmap and clean, so clean is never asked to recycle a null tex.
            tex = getTexture(p_bmp, R.drawable.split_texture_1);
            if (tex == null) {
                return -1;
            }
            // Built anew on each successful initialize; clean leaves it in place.
            filter = new SplitRGBAdjustFilter(0.1F, 0.0F, -0.1F);
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            // Reading tex at the target's own x and y stays in range because getTexture only
            // returns a texture whose dimensions match the bitmap.
            int pixel = tex.getPixel(p_x, p_y);
            // Shift-and-mask extraction of the texture's red, green and blue bytes. For a texture
            // pixel 0xFF336699 this gives tr 51, tg 102 and tb 153. The texture's alpha is
            // ignored.
            tr = (pixel >> 16) & 0xff;
            tg = (pixel >> 8) & 0xff;
            tb = pixel & 0xff;
            // In each ImageProcessing.overlay call the photo channel is the first argument and the
            // texture channel the second. Alpha comes from the photo.
            int color = Color.argb(alpha, ImageProcessing.overlay(red, tr), ImageProcessing.overlay(green, tg), ImageProcessing.overlay(blue, tb));
            // The blended color goes through the filter made in initialize, with the pixel's real
            // coordinates.
            return filter.filterRGB(p_x, p_y, color);
        }

        @Override
        protected int clean() {
            // Recycling frees the texture bitmap once the pass is done. Setting tex to null means
            // the next initialize must load a new texture before getARGB can run again.
            tex.recycle();
            tex = null;
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
        }
    },
    /**
     * The same texture overlay as MOMENTOUS with a different resource and no adjust filter, so the
     * blended color is returned as is.
     */
    SUNSET(false) {
        private Bitmap tex;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            tex = getTexture(p_bmp, R.drawable.split_texture_2);
            if (tex == null) {
                return -1;
            }
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int pixel = tex.getPixel(p_x, p_y);
            tr = (pixel >> 16) & 0xff;
            tg = (pixel >> 8) & 0xff;
            tb = pixel & 0xff;
            int color = Color.argb(alpha, ImageProcessing.overlay(red, tr), ImageProcessing.overlay(green, tg), ImageProcessing.overlay(blue, tb));
            return color;
        }

        @Override
        protected int clean() {
            tex.recycle();
            tex = null;
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
        }
    },
    /**
     * Texture overlay with its own resource, followed by an RGB adjust filter whose three
     * arguments differ from MOMENTOUS.
     */
    _CT_3(false) {
        private Bitmap tex;
        private SplitRGBAdjustFilter filter;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            tex = getTexture(p_bmp, R.drawable.split_texture_3);
            if (tex == null) {
                return -1;
            }
            filter = new SplitRGBAdjustFilter(0.0F, -0.1F, 0.1F);
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int pixel = tex.getPixel(p_x, p_y);
            tr = (pixel >> 16) & 0xff;
            tg = (pixel >> 8) & 0xff;
            tb = pixel & 0xff;
            int color = Color.argb(alpha, ImageProcessing.overlay(red, tr), ImageProcessing.overlay(green, tg), ImageProcessing.overlay(blue, tb));
            return filter.filterRGB(p_x, p_y, color);
        }

        @Override
        protected int clean() {
            tex.recycle();
            tex = null;
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
        }
    },
    /**
     * Plain texture overlay like SUNSET, using a different texture resource.
     */
    ATTRACTIVE(false) {
        private Bitmap tex;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            tex = getTexture(p_bmp, R.drawable.split_texture_4);
            if (tex == null) {
                return -1;
            }
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int pixel = tex.getPixel(p_x, p_y);
            tr = (pixel >> 16) & 0xff;
            tg = (pixel >> 8) & 0xff;
            tb = pixel & 0xff;
            int color = Color.argb(alpha, ImageProcessing.overlay(red, tr), ImageProcessing.overlay(green, tg), ImageProcessing.overlay(blue, tb));
            return color;
        }

        @Override
        protected int clean() {
            tex.recycle();
            tex = null;
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
        }
    },
    /**
     * Texture overlay plus RGB adjust filter. Unlike MOMENTOUS, getARGB passes coordinates 0, 0 to
     * the filter rather than the pixel's own.
     */
    PRECIOUS(false) {
        private Bitmap tex;
        private SplitRGBAdjustFilter filter;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            tex = getTexture(p_bmp, R.drawable.split_texture_5);
            if (tex == null) {
                return -1;
            }
            filter = new SplitRGBAdjustFilter(0.1F, 0.0F, 0.1F);
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int pixel = tex.getPixel(p_x, p_y);
            tr = (pixel >> 16) & 0xff;
            tg = (pixel >> 8) & 0xff;
            tb = pixel & 0xff;
            int color = Color.argb(alpha, ImageProcessing.overlay(red, tr), ImageProcessing.overlay(green, tg), ImageProcessing.overlay(blue, tb));
            // The filter is given fixed coordinates, so every pixel is filtered with the same x
            // and y.
            return filter.filterRGB(0, 0, color);
        }

        @Override
        protected int clean() {
            tex.recycle();
            tex = null;
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
        }
    },
    /**
     * Same structure as PRECIOUS, with its own texture and different filter arguments; getARGB
     * also passes 0, 0 as coordinates.
     */
    RUST(false) {
        private Bitmap tex;
        private SplitRGBAdjustFilter filter;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            tex = getTexture(p_bmp, R.drawable.split_texture_6);
            if (tex == null) {
                return -1;
            }
            filter = new SplitRGBAdjustFilter(0.0F, 0.0F, 0.5F);
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int pixel = tex.getPixel(p_x, p_y);
            tr = (pixel >> 16) & 0xff;
            tg = (pixel >> 8) & 0xff;
            tb = pixel & 0xff;
            int color = Color.argb(alpha, ImageProcessing.overlay(red, tr), ImageProcessing.overlay(green, tg), ImageProcessing.overlay(blue, tb));
            return filter.filterRGB(0, 0, color);
        }

        @Override
        protected int clean() {
            tex.recycle();
            tex = null;
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
        }
    },
    /**
     * Uses no texture. The adjust filter runs first on the untouched source pixel, and its result
     * is then overlaid with the original channels.
     */
    SUNSHINE(false) {
        private SplitRGBAdjustFilter filter;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            filter = new SplitRGBAdjustFilter(0.0F, 0.0F, -0.5F);
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            // p_pixel is the packed source value read by processBitmap, so the filter sees the
            // original pixel before any blending.
            int color = filter.filterRGB(p_x, p_y, p_pixel);
            tr = Color.red(color);
            tg = Color.green(color);
            tb = Color.blue(color);
            // The argument order is reversed compared with the texture effects: the filtered
            // channel comes first and the original channel second.
            color = Color.argb(alpha, ImageProcessing.overlay(tr, red), ImageProcessing.overlay(tg, green), ImageProcessing.overlay(tb, blue));
            return color;
        }

        @Override
        protected int clean() {
            return 0;
        }
    },
    /**
     * Per-channel ImageProcessing.darken against the fixed color 247, 247, 136, with the constant
     * as the first argument. It needs no setup or cleanup.
     */
    DUSK(false) {
        @Override
        protected int initialize(Bitmap p_bmp) {
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int color = Color.argb(alpha, ImageProcessing.darken(247, red), ImageProcessing.darken(247, green), ImageProcessing.darken(136, blue));
            return color;
        }

        @Override
        protected int clean() {
            return 0;
        }
    },
    /**
     * Self-overlay, then overlay with a fixed color, then clamping, then an HSB adjust filter. The
     * filter is the only state.
     */
    _SZ_3(false) {
        private SplitHSBAdjustFilter filter;

        @Override
        protected int initialize(Bitmap p_bmp) {
            filter = new SplitHSBAdjustFilter(-0.2F, 0.0F, -0.3F);
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int r, int g, int b) {
            // Each channel is first overlaid with itself, and the result is then overlaid again
            // with the fixed values 249, 249 and 130.
            int red = ImageProcessing.overlay(r, r);
            int green = ImageProcessing.overlay(g, g);
            int blue = ImageProcessing.overlay(b, b);
            red = ImageProcessing.overlay(red, 249);
            green = ImageProcessing.overlay(green, 249);
            blue = ImageProcessing.overlay(blue, 130);
            // Each channel passes through SplitPixelUtils.clamp before Color.argb. Color.argb
            // shifts and ORs the channels without masking them, so any value outside 0..255 would
            // spill into the neighboring bytes.
            int argb = Color.argb(alpha, SplitPixelUtils.clamp(red), SplitPixelUtils.clamp(green), SplitPixelUtils.clamp(blue));
            // The clamped color then goes through the HSB adjust filter built in initialize.
            return filter.filterRGB(p_x, p_y, argb);
        }

        @Override
        protected int clean() {
            return 0;
        }
    },
    /**
     * Overlay with the color-overlay texture resource, with no filter.
     */
    GEM(false) {
        private Bitmap tex;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            tex = getTexture(p_bmp, R.drawable.split_tex_color_overlay);
            if (tex == null) {
                return -1;
            }
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int pixel = tex.getPixel(p_x, p_y);
            tr = (pixel >> 16) & 0xff;
            tg = (pixel >> 8) & 0xff;
            tb = pixel & 0xff;
            int color = Color.argb(alpha, ImageProcessing.overlay(red, tr), ImageProcessing.overlay(green, tg), ImageProcessing.overlay(blue, tb));
            return color;
        }

        @Override
        protected int clean() {
            tex.recycle();
            tex = null;
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
        }
    },
    /**
     * Builds a tinted monochrome. The pixel's gray value is overlaid with itself, soft-lit under
     * the fixed color 249, 249, 130, and then passed through an HSB adjust filter.
     */
    _GOLDEN(false) {
        private SplitHSBAdjustFilter filter;
        // A scratch field that is rewritten for every pixel before use, so it carries nothing from
        // one pixel to the next.
        private int gray;

        @Override
        protected int initialize(Bitmap p_bmp) {
            filter = new SplitHSBAdjustFilter(0.0F, 1.0F, 1.0F);
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {

            gray = ImageProcessing.grayScale(red, green, blue);
            gray = ImageProcessing.overlay(gray, gray);
            // The fixed color is the first softlight argument and the gray value the second. Red
            // and green share the same constant, so they always come out equal.
            int color = Color.argb(alpha, ImageProcessing.softlight(249, gray), ImageProcessing.softlight(249, gray),
                    ImageProcessing.softlight(130, gray));
            return filter.filterRGB(p_x, p_y, color);
        }

        @Override
        protected int clean() {
            return 0;
        }
    },
    /**
     * The same gray, self-overlay and softlight steps as _GOLDEN, without the HSB filter.
     */
    _OLDPHOTO(false) {
        private int gray;

        @Override
        protected int initialize(Bitmap p_bmp) {
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {

            gray = ImageProcessing.grayScale(red, green, blue);
            gray = ImageProcessing.overlay(gray, gray);
            int color = Color.argb(alpha, ImageProcessing.softlight(249, gray), ImageProcessing.softlight(249, gray),
                    ImageProcessing.softlight(130, gray));
            return color;
        }

        @Override
        protected int clean() {
            return 0;
        }
    },
    /**
     * Soft-lights the photo with a space texture, then passes each blended channel and its
     * original through ImageProcessing.opacity with the factor 1.0F.
     */
    DISCO(false) {
        private Bitmap tex;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            tex = getTexture(p_bmp, R.drawable.split_tex_space_disco);
            if (tex == null) {
                return -1;
            }
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int pixel = tex.getPixel(p_x, p_y);
            // The Color helpers give the same bytes as the shift-and-mask form used by the overlay
            // effects above.
            tr = Color.red(pixel);
            tg = Color.green(pixel);
            tb = Color.blue(pixel);
            // softlight takes the photo channel first and the texture channel second.
            tr = ImageProcessing.softlight(red, tr);
            tg = ImageProcessing.softlight(green, tg);
            tb = ImageProcessing.softlight(blue, tb);
            int color = Color.argb(alpha, ImageProcessing.opacity(tr, red, 1.0F), ImageProcessing.opacity(tg, green, 1.0F),
                    ImageProcessing.opacity(tb, blue, 1.0F));
            return color;
        }

        @Override
        protected int clean() {
            tex.recycle();
            tex = null;
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
        }
    },
    /**
     * The same pipeline as DISCO; GALAXY and every constant down to VIBRANT differ from DISCO only
     * in the texture resource they load.
     */
    GALAXY(false) {
        private Bitmap tex;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            tex = getTexture(p_bmp, R.drawable.split_tex_space_galaxy);
            if (tex == null) {
                return -1;
            }
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int pixel = tex.getPixel(p_x, p_y);
            tr = Color.red(pixel);
            tg = Color.green(pixel);
            tb = Color.blue(pixel);
            tr = ImageProcessing.softlight(red, tr);
            tg = ImageProcessing.softlight(green, tg);
            tb = ImageProcessing.softlight(blue, tb);
            int color = Color.argb(alpha, ImageProcessing.opacity(tr, red, 1.0F), ImageProcessing.opacity(tg, green, 1.0F),
                    ImageProcessing.opacity(tb, blue, 1.0F));
            return color;
        }

        @Override
        protected int clean() {
            tex.recycle();
            tex = null;
            return 0;
        }
    },
    HORIZON(false) {
        private Bitmap tex;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            tex = getTexture(p_bmp, R.drawable.split_tex_space_horizon);
            if (tex == null) {
                return -1;
            }
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int pixel = tex.getPixel(p_x, p_y);
            tr = Color.red(pixel);
            tg = Color.green(pixel);
            tb = Color.blue(pixel);
            tr = ImageProcessing.softlight(red, tr);
            tg = ImageProcessing.softlight(green, tg);
            tb = ImageProcessing.softlight(blue, tb);
            int color = Color.argb(alpha, ImageProcessing.opacity(tr, red, 1.0F), ImageProcessing.opacity(tg, green, 1.0F),
                    ImageProcessing.opacity(tb, blue, 1.0F));
            return color;
        }

        @Override
        protected int clean() {
            tex.recycle();
            tex = null;
            return 0;
        }
    },
    LENSFLARE(false) {
        private Bitmap tex;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            tex = getTexture(p_bmp, R.drawable.split_tex_space_lensflare);
            if (tex == null) {
                return -1;
            }
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int pixel = tex.getPixel(p_x, p_y);
            tr = Color.red(pixel);
            tg = Color.green(pixel);
            tb = Color.blue(pixel);
            tr = ImageProcessing.softlight(red, tr);
            tg = ImageProcessing.softlight(green, tg);
            tb = ImageProcessing.softlight(blue, tb);
            int color = Color.argb(alpha, ImageProcessing.opacity(tr, red, 1.0F), ImageProcessing.opacity(tg, green, 1.0F),
                    ImageProcessing.opacity(tb, blue, 1.0F));
            return color;
        }

        @Override
        protected int clean() {
            tex.recycle();
            tex = null;
            return 0;
        }
    },
    SKYLIGHT(false) {
        private Bitmap tex;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            tex = getTexture(p_bmp, R.drawable.split_tex_space_skylight);
            if (tex == null) {
                return -1;
            }
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int pixel = tex.getPixel(p_x, p_y);
            tr = Color.red(pixel);
            tg = Color.green(pixel);
            tb = Color.blue(pixel);
            tr = ImageProcessing.softlight(red, tr);
            tg = ImageProcessing.softlight(green, tg);
            tb = ImageProcessing.softlight(blue, tb);
            int color = Color.argb(alpha, ImageProcessing.opacity(tr, red, 1.0F), ImageProcessing.opacity(tg, green, 1.0F),
                    ImageProcessing.opacity(tb, blue, 1.0F));
            return color;
        }

        @Override
        protected int clean() {
            tex.recycle();
            tex = null;
            return 0;
        }
    },
    SPACIE(false) {
        private Bitmap tex;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            tex = getTexture(p_bmp, R.drawable.split_tex_space_spacie);
            if (tex == null) {
                return -1;
            }
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int pixel = tex.getPixel(p_x, p_y);
            tr = Color.red(pixel);
            tg = Color.green(pixel);
            tb = Color.blue(pixel);
            tr = ImageProcessing.softlight(red, tr);
            tg = ImageProcessing.softlight(green, tg);
            tb = ImageProcessing.softlight(blue, tb);
            int color = Color.argb(alpha, ImageProcessing.opacity(tr, red, 1.0F), ImageProcessing.opacity(tg, green, 1.0F),
                    ImageProcessing.opacity(tb, blue, 1.0F));
            return color;
        }

        @Override
        protected int clean() {
            tex.recycle();
            tex = null;
            return 0;
        }
    },
    STARFIELD(false) {
        private Bitmap tex;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            tex = getTexture(p_bmp, R.drawable.split_tex_space_starfield);
            if (tex == null) {
                return -1;
            }
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int pixel = tex.getPixel(p_x, p_y);
            tr = Color.red(pixel);
            tg = Color.green(pixel);
            tb = Color.blue(pixel);
            tr = ImageProcessing.softlight(red, tr);
            tg = ImageProcessing.softlight(green, tg);
            tb = ImageProcessing.softlight(blue, tb);
            int color = Color.argb(alpha, ImageProcessing.opacity(tr, red, 1.0F), ImageProcessing.opacity(tg, green, 1.0F),
                    ImageProcessing.opacity(tb, blue, 1.0F));
            return color;
        }

        @Override
        protected int clean() {
            tex.recycle();
            tex = null;
            return 0;
        }
    },
    STARRY(false) {
        private Bitmap tex;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            tex = getTexture(p_bmp, R.drawable.split_tex_space_starry);
            if (tex == null) {
                return -1;
            }
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int pixel = tex.getPixel(p_x, p_y);
            tr = Color.red(pixel);
            tg = Color.green(pixel);
            tb = Color.blue(pixel);
            tr = ImageProcessing.softlight(red, tr);
            tg = ImageProcessing.softlight(green, tg);
            tb = ImageProcessing.softlight(blue, tb);
            int color = Color.argb(alpha, ImageProcessing.opacity(tr, red, 1.0F), ImageProcessing.opacity(tg, green, 1.0F),
                    ImageProcessing.opacity(tb, blue, 1.0F));
            return color;
        }

        @Override
        protected int clean() {
            tex.recycle();
            tex = null;
            return 0;
        }
    },
    UNIVERSE(false) {
        private Bitmap tex;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            tex = getTexture(p_bmp, R.drawable.split_tex_space_universe);
            if (tex == null) {
                return -1;
            }
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int pixel = tex.getPixel(p_x, p_y);
            tr = Color.red(pixel);
            tg = Color.green(pixel);
            tb = Color.blue(pixel);
            tr = ImageProcessing.softlight(red, tr);
            tg = ImageProcessing.softlight(green, tg);
            tb = ImageProcessing.softlight(blue, tb);
            int color = Color.argb(alpha, ImageProcessing.opacity(tr, red, 1.0F), ImageProcessing.opacity(tg, green, 1.0F),
                    ImageProcessing.opacity(tb, blue, 1.0F));
            return color;
        }

        @Override
        protected int clean() {
            tex.recycle();
            tex = null;
            return 0;
        }
    },
    VIBRANT(false) {
        private Bitmap tex;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            tex = getTexture(p_bmp, R.drawable.split_tex_space_vibrant);
            if (tex == null) {
                return -1;
            }
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int pixel = tex.getPixel(p_x, p_y);
            tr = Color.red(pixel);
            tg = Color.green(pixel);
            tb = Color.blue(pixel);
            tr = ImageProcessing.softlight(red, tr);
            tg = ImageProcessing.softlight(green, tg);
            tb = ImageProcessing.softlight(blue, tb);
            int color = Color.argb(alpha, ImageProcessing.opacity(tr, red, 1.0F), ImageProcessing.opacity(tg, green, 1.0F),
                    ImageProcessing.opacity(tb, blue, 1.0F));
            return color;
        }

        @Override
        protected int clean() {
            tex.recycle();
            tex = null;
            return 0;
        }
    },
    /**
     * Uses the same texture resource as GEM, but blends with softlight instead of overlay.
     */
    _COLORFUL(false) {
        private Bitmap tex;
        private int tr, tg, tb;

        @Override
        protected int initialize(Bitmap p_bmp) {
            tex = getTexture(p_bmp, R.drawable.split_tex_color_overlay);
            if (tex == null) {
                return -1;
            }
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            int pixel = tex.getPixel(p_x, p_y);
            tr = (pixel >> 16) & 0xff;
            tg = (pixel >> 8) & 0xff;
            tb = pixel & 0xff;
            int color = Color.argb(alpha, ImageProcessing.softlight(red, tr), ImageProcessing.softlight(green, tg), ImageProcessing.softlight(blue, tb));
            return color;
        }

        @Override
        protected int clean() {
            tex.recycle();
            tex = null;
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {
        }
    },
    /**
     * Overlays each channel onto the pixel's gray value, with gray as the first argument, then
     * applies an RGB adjust filter with the same arguments as MOMENTOUS.
     */
    OLDPHOTO(false) {
        private int gray;
        private SplitRGBAdjustFilter filter;

        @Override
        protected int initialize(Bitmap p_bmp) {
            filter = new SplitRGBAdjustFilter(0.1F, 0.0F, -0.1F);
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {

            // The gray value is computed from the original channels before any channel is changed,
            // so all three blends use the same gray.
            gray = ImageProcessing.grayScale(red, green, blue);
            int foreground = Color.argb(alpha, ImageProcessing.overlay(gray, red), ImageProcessing.overlay(gray, green),
                    ImageProcessing.overlay(gray, blue));
            return filter.filterRGB(p_x, p_y, foreground);
        }

        @Override
        protected int clean() {
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }
    },
    /**
     * Each channel is passed to ImageProcessing.lighten with the pixel's gray value first, then an
     * RGB adjust filter is applied.
     */
    GOLDEN(false) {
        private int gray;
        private SplitRGBAdjustFilter filter;

        @Override
        protected int initialize(Bitmap p_bmp) {
            filter = new SplitRGBAdjustFilter(0.5F, 0.2F, 0.0F);
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {

            gray = ImageProcessing.grayScale(red, green, blue);
            int foreground = Color.argb(alpha, ImageProcessing.lighten(gray, red), ImageProcessing.lighten(gray, green),
                    ImageProcessing.lighten(gray, blue));
            return filter.filterRGB(p_x, p_y, foreground);
        }

        @Override
        protected int clean() {
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }
    },
    /**
     * Two blend stages with no filter: each channel is overlaid with the pixel's gray value, and
     * the result is screened against the fixed values 132, 26 and 126.
     */
    _EFFECT_29(false) {
        private int gray;

        @Override
        protected int initialize(Bitmap p_bmp) {
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {
            gray = ImageProcessing.grayScale(red, green, blue);

            // or8..ob8 copy the input channels, tr8..tb8 hold the overlay results, and sr8..sb8
            // hold the screen results. Each stage feeds the next.
            int or8 = red;
            int og8 = green;
            int ob8 = blue;

            // overlay
            int tr8 = 0;
            int tg8 = 0;
            int tb8 = 0;

            tr8 = ImageProcessing.overlay(or8, gray);
            tg8 = ImageProcessing.overlay(og8, gray);
            tb8 = ImageProcessing.overlay(ob8, gray);

            int sr8 = tr8;
            int sg8 = tg8;
            int sb8 = tb8;

            // The constants are the second screen argument and differ per channel, which tints the
            // output.
            sr8 = ImageProcessing.screen(sr8, 132);
            sg8 = ImageProcessing.screen(sg8, 26);
            sb8 = ImageProcessing.screen(sb8, 126);

            int color = Color.argb(alpha, sr8, sg8, sb8);
            return color;
        }

        @Override
        protected int clean() {
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }
    },
    /**
     * Overlays each channel with the fixed color 167, 139, 42, then applies an RGB adjust filter.
     */
    VIVID(false) {
        private SplitRGBAdjustFilter filter;

        @Override
        protected int initialize(Bitmap p_bmp) {
            filter = new SplitRGBAdjustFilter(0.2F, 0.1F, 1.0F);
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {

            int dr = 167;
            int dg = 139;
            int db = 42;

            int or8 = red;
            int og8 = green;
            int ob8 = blue;

            int tr8 = ImageProcessing.overlay(or8, dr);
            int tg8 = ImageProcessing.overlay(og8, dg);
            int tb8 = ImageProcessing.overlay(ob8, db);

            int fg = Color.argb(alpha, tr8, tg8, tb8);
            return filter.filterRGB(p_x, p_y, fg);
        }

        @Override
        protected int clean() {
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }
    },
    /**
     * Per-pixel blending identical to OLDPHOTO; only the RGB adjust filter arguments differ.
     */
    ROMANTIC(false) {
        private int gray;
        private SplitRGBAdjustFilter filter;

        @Override
        protected int initialize(Bitmap p_bmp) {
            filter = new SplitRGBAdjustFilter(0.2F, 0.0F, 1.0F);
            return 0;
        }

        @Override
        protected int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue) {

            gray = ImageProcessing.grayScale(red, green, blue);
            int foreground = Color.argb(alpha, ImageProcessing.overlay(gray, red), ImageProcessing.overlay(gray, green),
                    ImageProcessing.overlay(gray, blue));
            return filter.filterRGB(p_x, p_y, foreground);
        }

        @Override
        protected int clean() {
            return 0;
        }

        @Override
        protected void setEffect(Bitmap bitmap) {

        }
    };

    private static final String TAG = Effect.class.getSimpleName();

    /**
     * A compile-time false, so neither timing block in apply ever runs.
     */
    private static final boolean ENABLE_LOG = false;

    @SuppressWarnings("unused")
    private static final float ALPHA_SPACE_EFFECT = 1.0F;

    /**
     * Static and shared by every constant. applyEffect does nothing while it is null, and
     * getTexture reads resources through it.
     */
    private static Context mContext;

    /**
     * Replaced on each setContext call and read only by the setEffect overrides of constants built
     * with true.
     */
    protected static TextureEffects mTextureEffects;

    /**
     * Set per constant from its constructor argument. True sends apply to setEffect; false sends
     * it to the per-pixel pass.
     */
    private boolean supportLegacy = false;

    Effect(boolean p_bSupportLegacy) {
        supportLegacy = p_bSupportLegacy;
    }

    /**
     * Must return 0 for the per-pixel pass to run. Any other value skips both processBitmap and
     * clean; NORMAL and failed texture loads use this to leave the bitmap as it is.
     */
    protected abstract int initialize(Bitmap p_bmp);

    /**
     * Called once per pixel with its coordinates, its packed value and its channels unpacked into
     * 0..255. The packed ARGB it returns replaces that pixel.
     */
    protected abstract int getARGB(int p_x, int p_y, int p_pixel, int alpha, int red, int green, int blue);

    /**
     * Called only after processBitmap has finished a pass that followed a successful initialize.
     * apply ignores its return value.
     */
    protected abstract int clean();

    /**
     * Works on the whole bitmap in place and is called only for constants built with true.
     */
    protected abstract void setEffect(Bitmap bitmap);

    /**
     * Slow mode: the effect is applied to a copy, so the caller's bitmap is left as it was.
     */
    public Bitmap applyEffect(Bitmap bitmap) {
        return applyEffect(bitmap, false);
    }

    /**
     * Returns the bitmap that holds the result. In fast mode the input is changed in place and
     * returned, or returned unchanged if it is immutable. In slow mode a mutable ARGB_8888 copy is
     * processed and returned. Without a Context, or with a null bitmap, the input is returned as
     * given, so null in gives null out.
     */
    public Bitmap applyEffect(Bitmap p_bitmap, boolean p_bFast) {
        Bitmap bmp = p_bitmap;
        if (mContext != null) {
            if (p_bitmap != null) {
                if (p_bFast) {
                    if (p_bitmap.isMutable()) {
                        apply(p_bitmap);
                    } else {
                        // An immutable bitmap cannot be written with setPixel, so fast mode
                        // returns it untouched, and the caller cannot tell from the result that no
                        // effect was applied.
                        return p_bitmap;
                    }
                } else {
                    try {
                        // The copy is requested as mutable because processBitmap writes with
                        // setPixel and setEffect edits the bitmap in place.
                        bmp = p_bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    } catch (java.lang.OutOfMemoryError e) {
                        // A failed copy becomes a no-op: the caller gets back its own unprocessed
                        // bitmap instead of an error.
                        return p_bitmap;
                    }
                    apply(bmp);
                }
            }
        }
        return bmp;
    }

    /**
     * Dispatches one effect onto a bitmap that is already writable, changing it in place.
     */
    private void apply(Bitmap p_bitmap) {
        long startTime = 0;
        if (ENABLE_LOG) {
            startTime = System.currentTimeMillis();
        }
        // Legacy constants skip initialize, getARGB and clean entirely.
        if (supportLegacy) {
            setEffect(p_bitmap);
        } else if (initialize(p_bitmap) == 0) {
            // clean runs straight after the pass, so textures are recycled before any later call
            // on this constant reloads them.
            processBitmap(p_bitmap);
            clean();
        }
        if (ENABLE_LOG) {
            long endTime = System.currentTimeMillis();
        }
    }

    /**
     * Visits rows from top to bottom and each row from left to right, reading then writing one
     * pixel at a time. getARGB only receives the current pixel's values, so earlier writes never
     * affect later results. A 4x3 bitmap makes 12 getARGB calls.
     */
    private void processBitmap(Bitmap p_bitmap) {
        int width, height;
        height = p_bitmap.getHeight();
        width = p_bitmap.getWidth();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = p_bitmap.getPixel(x, y);
                // The channels are unpacked once here so each effect receives them ready-made,
                // each in 0..255.
                int a = Color.alpha(pixel);
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                int retArgb = getARGB(x, y, pixel, a, r, g, b);
                p_bitmap.setPixel(x, y, retArgb);
            }
        }
    }

    /**
     * Decodes the resource sampled toward the bitmap's size, then scales it to exactly bmpWidth by
     * bmpHeight without filtering. For a 1200x800 photo the texture also ends at 1200x800, so
     * tex.getPixel(x, y) is valid for every pixel processBitmap visits. It needs mContext, which
     * applyEffect checks before any initialize runs.
     */
    private static Bitmap getTexture(Bitmap p_bitmap, int resId) {
        int bmpWidth = p_bitmap.getWidth();
        int bmpHeight = p_bitmap.getHeight();
        Bitmap bmpTex = Bitmap.createScaledBitmap(
                splitBitmapUtils.decodeSampledBitmapFromResource(mContext.getResources(), resId, bmpWidth, bmpHeight),
                bmpWidth, bmpHeight, false);
        // A size mismatch returns null, which each texture effect turns into a -1 from initialize
        // so the bitmap is left unprocessed.
        if ((bmpTex.getWidth() != bmpWidth) || (bmpTex.getHeight() != bmpHeight)) {
            return null;
        }
        return bmpTex;
    }

    /**
     * Returns the Context last passed to setContext, or null before the first call.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * Call before applyEffect. It stores the Context used for texture decoding and builds a fresh
     * TextureEffects from it for the legacy effects; passing null makes applyEffect return its
     * input unchanged again.
     */
    public static void setContext(Context context) {
        mContext = context;
        mTextureEffects = new TextureEffects(context);
    }
}
