/*
 * Checks under Robolectric that the app's packaged Android resources are as expected: the manifest
 * label, icons and theme, the values of theme attributes, the splash-screen and dev-server values,
 * and that images and fonts copied from node_modules packages match their source files byte for
 * byte. Each test reads from the test application's Resources.
 */
package com.bririmex.MyStatus;

import static android.R.attr.*;
import static org.junit.Assert.*;

import android.content.res.Resources;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
  private final Resources res = RuntimeEnvironment.getApplication().getResources();

  /**
   * Builds a fresh theme from the style and returns the resource id bound to the one attribute (0
   * if unset), so asserts compare R ids, not resolved colors.
   */
  private int themed(int style, int attr) {
    Resources.Theme theme = res.newTheme();
    theme.applyStyle(style, true);
    return theme.obtainStyledAttributes(new int[] {attr}).getResourceId(0, 0);
  }

  private void assertShipped(Class<?> type, String dir, int count) throws Exception {
    // Names containing "@" are dropped from both the count and the comparison.
    String[] files = new File(dir).list((parent, file) -> !file.contains("@"));
    assertEquals(count, files.length);
    for (String file : files) {
      // Takes the name up to its first dot, then flattens the path; e.g. dir "node_modules/@a/"
      // with "x-y.png" gives "node_modules_@a_x-y", then "node_modules_a_xy".
      String name = (dir + file.split("\\.")[0]).toLowerCase().replace('/', '_').replaceAll("[^a-z0-9_]", "");
      // getField throws when no resource has that name, which fails the test.
      assertArrayEquals(name, Files.readAllBytes(new File(dir + file).toPath()), res.openRawResource(type.getField(name).getInt(null)).readAllBytes());
    }
  }

  @Test
  public void startsFromItsManifest() {
    var info = RuntimeEnvironment.getApplication().getApplicationInfo();
    assertEquals("MyStatus", res.getString(info.labelRes));
    assertArrayEquals(new int[] {R.mipmap.ic_launcher, R.mipmap.ic_launcher_round, R.style.AppTheme},
        new int[] {info.icon, info.roundIconRes, info.theme});
  }

  @Test
  public void themeGivesColorsAndEditTextBackground() {
    int app = R.style.AppTheme;
    assertEquals(R.color.colorPrimary, themed(app, colorPrimary));
    assertEquals(R.color.colorPrimaryDark, themed(app, colorPrimaryDark));
    assertEquals(R.drawable.rn_edit_text_material, themed(app, editTextBackground));
  }

  @Test
  public void splashScreenThemeExtendsAppTheme() {
    int splash = R.style.Theme_App_SplashScreen;
    assertEquals(R.color.splashscreen_background, themed(splash, windowSplashScreenBackground));
    assertEquals(R.drawable.splashscreen_logo, themed(splash, windowSplashScreenAnimatedIcon));
    assertEquals(R.color.colorPrimary, themed(splash, colorPrimary));
    assertEquals("contain", res.getString(R.string.expo_splash_screen_resize_mode));
    assertEquals("false", res.getString(R.string.expo_splash_screen_status_bar_translucent));
  }

  @Test
  public void devServerIsOnThisMachine() {
    assertEquals("localhost", res.getString(R.string.react_native_dev_server_ip));
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }

  @Test
  public void navigationIconsAreThePackagesImages() throws Exception {
    assertShipped(R.drawable.class, "node_modules/@react-navigation/elements/lib/module/assets/", 5);
  }

  @Test
  public void iconFontsAreThePackagesFonts() throws Exception {
    assertShipped(R.raw.class, "node_modules/@expo/vector-icons/build/vendor/react-native-vector-icons/Fonts/", 19);
    // The keep resource must mention the node_modules_* raw pattern.
    assertTrue(new String(res.openRawResource(R.raw.keep).readAllBytes()).contains("@raw/node_modules_*"));
  }

  @Test
  public void everyFieldOfRIsItsResource() throws Exception {
    // Each nested class of R holds one resource type, such as drawable or string.
    for (Class<?> type : R.class.getClasses()) {
      for (var field : type.getFields()) {
        // Style fields replace dots with underscores, so they are turned back;
        // Theme_App_SplashScreen becomes Theme.App.SplashScreen.
        String name = type == R.style.class ? field.getName().replace('_', '.') : field.getName();
        assertEquals("com.bririmex.MyStatus:" + type.getSimpleName() + "/" + name, res.getResourceName(field.getInt(null)));
      }
    }
  }
}
