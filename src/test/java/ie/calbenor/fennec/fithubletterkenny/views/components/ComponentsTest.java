/*
 * Builds the app's custom views in code with Robolectric attribute sets and checks their colours,
 * texts and images before and after a branch is selected. bars draws the barcode onto a canvas
 * that records where black rectangles go. The barcode's position and centring can therefore be
 * checked without reading pixels.
 */
package ie.calbenor.fennec.fithubletterkenny.views.components;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import ie.calbenor.fennec.fithubletterkenny.AppTest;
import ie.calbenor.fennec.fithubletterkenny.Core;
import ie.calbenor.fennec.fithubletterkenny.models.Color;
import ie.calbenor.fennec.fithubletterkenny.models.User;
import ie.calbenor.fennec.fithubletterkenny.utis.AssetLoader;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ComponentsTest extends AppTest {

    private static AttributeSet text(String text) {
        // Sets android:text as an XML attribute would, so the views read it in their constructors.
        return Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, text).build();
    }

    private static int background(View view) {
        // Expects a plain ColorDrawable background; any other drawable fails with
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void componentsTakeTheAppsColoursThenTheBranchsAndTranslateTheirText() throws Exception {
        ActionButton book = new ActionButton(Core.instance, text("book"));
        // With no branch selected, the app's own colour applies and the text stays as given, as no
        // words are stored yet.
        assertEquals(0xFF00796B, background(book));
        assertEquals("book", book.getText().toString());
        FormButton login = new FormButton(Core.instance, text("Log in"));
        assertEquals(0xFF00796B, background(login));
        assertEquals(0xFFFFFFFF, login.getCurrentTextColor());
        assertEquals(0xFF424242, new FormText(Core.instance, null).getCurrentTextColor());

        selectBranch(0);
        book = new ActionButton(Core.instance, text("book"));
        // After selectBranch(0), the branch's colour replaces the app's and "book" is translated.
        assertEquals(0xFFC62828, background(book));
        assertEquals("Book", book.getText().toString());
        assertEquals(0xFFC62828, background(new DatePickerIndicator(Core.instance, null)));
        // FormText shows the same colour before and after, so the branch does not change this one.
        assertEquals(0xFF424242, new FormText(Core.instance, null).getCurrentTextColor());
        try {
            // An unknown id throws Resources.NotFoundException rather than giving a default
            // colour.
            Color.getById("no_such_colour");
            throw new AssertionError("An unknown colour id must throw");
        } catch (android.content.res.Resources.NotFoundException expected) {
        }
    }

    @Test
    public void aBackgroundWithoutItsImageShowsItsTagsGradient() throws Exception {
        selectBranch(0);
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        final GlofoxBackground home = new GlofoxBackground(screen,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.tag, "home").build());
        screen.setContentView(home);
        // The drawable is polled because the gradient is only set once loading the tagged image
        // has given up.
        GradientDrawable gradient = waitFor(() -> home.getDrawable() instanceof GradientDrawable ? (GradientDrawable) home.getDrawable() : null);
        assertEquals(0xFF424242, gradient.getColors()[0]);
        assertEquals(0xFF000000, gradient.getColors()[1]);
    }

    @Test
    public void aLogoWithoutItsImageShowsTheCachedHeader() throws Exception {
        java.io.File assets = java.nio.file.Files.createTempDirectory("assets").toFile();
        java.nio.file.Files.copy(new java.io.File("src/main/res/drawable/image_placeholder.png").toPath(),
                new java.io.File(assets, "profile_bg_header.png").toPath());
        AssetLoader.basePath = "file://" + assets.getAbsolutePath() + "/";
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        final GlofoxDashboardLogo logo = new GlofoxDashboardLogo(screen,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.tag, "ic_launcher").build());
        screen.setContentView(logo);
        // Any drawable passes: the logo's own image is absent, so one appearing means the cached
        // header was used.
        waitFor(() -> logo.getDrawable() != null);
    }

    private static User member(String barcode, String phone) {
        User user = new User();
        user.id = "member";
        user.accessBarcode = barcode;
        user.phone = phone;
        return user;
    }

    /**
     * Where a 1080-pixel-wide barcode view draws its bars: the left edge of the first and the
     * right edge of the last, or null where it draws none.
     */
    private static float[] bars(BarCodeView view) {
        view.layout(0, 0, 1080, 200);
        // Starts inverted so the first black rectangle sets both ends. A right edge still at -1
        // means nothing black was drawn.
        final float[] span = {Float.MAX_VALUE, -1};
        // onDraw is called directly with the recording canvas; the layout above gives the view the
        // 1080-pixel width it draws against.
        view.onDraw(new Canvas(Bitmap.createBitmap(1080, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                // Only black-painted rectangles count as bars; rectangles in any other colour are
                // ignored.
                if (paint.getColor() == 0xFF000000) {
                    span[0] = Math.min(span[0], left);
                    span[1] = Math.max(span[1], right);
                }
            }
        });
        return span[1] < 0 ? null : span;
    }

    @Test
    public void theBarcodeIsTheAccessBarcodeElseThePhoneCentredElseHidden() {
        Core.instance.user = member("FH0001", "0871110001");
        BarCodeView barcode = new BarCodeView(Core.instance);
        assertEquals(View.VISIBLE, barcode.getVisibility());
        float[] drawn = bars(barcode);
        // 240 and 840 leave 240 pixels on each side of 1080, so the 600-pixel-wide code is
        // centred.
        assertEquals(240, drawn[0], 0.01);
        assertEquals(840, drawn[1], 0.01);

        Core.instance.user = member(null, "0871110001");
        barcode = new BarCodeView(Core.instance);
        assertEquals(View.VISIBLE, barcode.getVisibility());
        // With no access barcode the phone is encoded, and its right edge also ends at 840.
        assertEquals(840, bars(barcode)[1], 0.01);

        Core.instance.user = member(null, null);
        barcode = new BarCodeView(Core.instance);
        // With neither value, the view is gone and draws no bars.
        assertEquals(View.GONE, barcode.getVisibility());
        assertEquals(null, bars(barcode));
    }
}
