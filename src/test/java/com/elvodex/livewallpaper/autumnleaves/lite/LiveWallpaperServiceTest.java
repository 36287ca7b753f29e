/*
 * Drives the wallpaper engine under Robolectric with native graphics, so frames are drawn into a
 * real bitmap held by the shadowed surface holder, and checks the pixels and sprite offsets that
 * result. Colours are matched exactly against the artwork's flat colours for sky, grass, trunk and
 * leaves.
 */
package com.elvodex.livewallpaper.autumnleaves.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperEngine.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {

	// The placeholders' colours: background, grass, trunk, and the leaf colours of Utils
	private static final int SKY = 0xFF84A2C6, GRASS = 0xFF4E6B2A, TRUNK = 0xFF3E2715;
	private static final Set<Integer> LEAVES = Set.of(0xFFE0701C, 0xFFB8241C, 0xFFE8B820);

	private LiveWallpaperService service;
	private WallpaperService.Engine engine;
	private ShadowWallpaperEngine host;

	/**
	 * Each test gets a fresh service and an engine created on the shadow's holder; no surface
	 * exists until surface() reports one.
	 */
	@Before
	public void startWallpaper() {
		service = Robolectric.setupService(LiveWallpaperService.class);
		engine = service.onCreateEngine();
		host = Shadow.extract(engine);
		engine.onCreate(host.holder);
	}

	private void surface() {
		// Reports a surface of the screen size ResourceManager holds, which lays the scene out and
		// draws a frame.
		engine.onSurfaceChanged(host.holder, PixelFormat.RGBA_8888, ResourceManager.screenWidth, ResourceManager.screenHeight);
	}

	private void run(long millis) {
		// Advancing the main looper's clock runs the frames the engine posts within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private Set<Integer> pixels(Set<Integer> colors) {
		Bitmap frame = host.holder.bitmap;
		Set<Integer> at = new HashSet<>();
		for (int y = 0; y < frame.getHeight(); y++) {
			for (int x = 0; x < frame.getWidth(); x++) {
				if (colors.contains(frame.getPixel(x, y))) {
					// Positions are flattened to y * width + x, so x 3, y 2 on a 480-wide frame is
					// 963, and two frames compare as sets of indices.
					at.add(y * frame.getWidth() + x);
				}
			}
		}
		return at;
	}

	private float offset(String sprite) {
		return ((Sprite) ReflectionHelpers.getField(service, sprite)).offset;
	}

	@Test
	public void drawsTheSceneWithFallingLeaves() {
		surface();
		engine.onVisibilityChanged(true);
		run(7000);
		// Leaves start at random times and pass behind the trees: frames until some show
		Set<Integer> leaves = pixels(LEAVES);
		// Up to 100 more frames of 40 ms each, stopping once more than 10 leaf pixels show.
		for (int frame = 0; frame < 100 && leaves.size() <= 10; frame++) {
			run(40);
			leaves = pixels(LEAVES);
		}

		assertTrue(pixels(Set.of(SKY)).size() > 1000);
		assertTrue(pixels(Set.of(GRASS)).size() > 1000);
		assertTrue(pixels(Set.of(TRUNK)).size() > 1000);
		assertTrue(leaves.size() > 10);
		MiddleGround grass = ReflectionHelpers.getField(service, "mMiddleground");
		float sway = grass.swayOffset;
		run(40);
		// One 40 ms step must move the leaves and sway the grass by more than 0.001.
		assertNotEquals(leaves, pixels(LEAVES));
		assertNotEquals(sway, grass.swayOffset, 0.001f);
	}

	@Test
	public void loadsBothLeafTypes() {
		ResourceManager resources = ReflectionHelpers.getField(service, "mResManager");
		assertFalse(resources.leafBitmaps[0].sameAs(resources.leafBitmaps[1]));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void drawsOnAScreenWhoseLongSideIsTheAssetsOwn() {
		// 640 dp at xhdpi is 1280 px on the long side, and the assets must then need no scaling.
		assertEquals(1f, ResourceManager.scaleDownTo, 0f);
		surface();

		assertTrue(pixels(Set.of(TRUNK)).size() > 1000);
		// Leaves are drawn only later: their bitmaps must still be usable
		ResourceManager resources = ReflectionHelpers.getField(service, "mResManager");
		assertFalse(resources.leafBitmaps[0].isRecycled());
	}

	@Test
	public void scrollingMovesTheBackgroundHalfAsFarAsTheTrees() {
		surface();
		// An xOffset of 1 with a step of 0.5 is the rightmost of three home screen pages.
		engine.onOffsetsChanged(1f, 0, 0.5f, 0, 0, 0);
		engine.onVisibilityChanged(true);

		// At the rightmost page the trees shift by the whole excess width: with maxDimension 1280
		// and screenWidth 720, the trees sit at -560 and the background at -280.
		float trees = -(ResourceManager.maxDimension - ResourceManager.screenWidth);
		assertEquals(trees, offset("mTrees"), 0.01f);
		assertEquals(trees / 2, offset("mBackground"), 0.01f);
	}

	@Test
	public void previewCentresTheSceneAndIgnoresScrolling() {
		host.preview = true;
		surface();
		// Half the height-width difference, e.g. -(800 - 480) * 0.5 = -160; it must be negative
		// for the check to mean anything, which needs a portrait screen.
		float centred = -(ResourceManager.screenHeight - ResourceManager.screenWidth) * 0.5f;
		assertTrue(centred < 0);
		assertEquals(centred, offset("mTrees"), 0.01f);

		engine.onOffsetsChanged(0f, 0, 0.5f, 0, 0, 0);
		engine.onVisibilityChanged(true);
		assertEquals(centred, offset("mTrees"), 0.01f);
	}

	@Test
	public void surfaceChangeLaysTheSceneOutForTheNewScreen() {
		surface();
		// Switching to landscape before the second surface change swaps width and height, so the
		// layout and the frame must follow the new size.
		RuntimeEnvironment.setQualifiers("land");
		host.preview = true;
		surface();

		assertTrue(ResourceManager.screenWidth > ResourceManager.screenHeight);
		assertEquals(-(ResourceManager.maxDimension - ResourceManager.screenHeight) / 2 + 1,
				((Sprite) ReflectionHelpers.getField(service, "mBackground")).top, 0.01f);
		assertEquals(0f, offset("mTrees"), 0.01f);
		assertEquals(ResourceManager.screenWidth, host.holder.bitmap.getWidth());
	}
}
