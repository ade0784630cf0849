/*
 * Starts and hides the lock screen, and manages downloadable lock-screen themes. Showing or hiding
 * works by sending LockScreenService an intent whose show_lock_screen extra is true or false. Each
 * theme lives under themeRootPath/<id>/ as archive zip_<id>.zip and extraction folder zip_<id>. A
 * lock_conf.json in that folder marks the theme as extracted and holds the config stored through
 * AppLockHelper.setScreenThemeConfig, followed by MessageHelper.onThemeApplied. The default id
 * clears that config instead. getThemeDir creates the extraction folder whenever it is missing, so
 * every loader and check that calls it leaves that folder behind.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.brivanix.lisasa.applock.newapplock.entity.theme.ScreenThemeEntity;
import com.brivanix.lisasa.applock.newapplock.service.LockScreenService;
import com.brivanix.lisasa.applock.newapplock.view.LockScreenView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.litesuits.common.assist.Check;
import com.litesuits.common.io.FileUtils;
import com.litesuits.common.utils.BitmapUtil;
import com.litesuits.common.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LockScreenUtils {
    public static int defaultColor = 0xff303030;
    public static float defaultAngle = 180.0f;
    /**
     * Evaluated once at class load from the external storage directory. The leading dot makes the
     * folder hidden by name.
     */
    public static final String themeRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.BestAppLockScreen";
    /**
     * applyTheme and applyThemeById treat this id as built-in and clear the stored config instead
     * of reading files.
     */
    public static String defaultThemeId = "S_0";

    /**
     * The service reads the target package and activity from these extras. The keys contain spaces
     * and must match the service's keys exactly.
     */
    public static void startLockScreen(Context context, String packageName, String activityName) {
        Intent intent = new Intent(context, LockScreenService.class);
        intent
                .putExtra("show_lock_screen", true)
                .putExtra("locked activity name", activityName)
                .putExtra("locked package name", packageName);
        context.startService(intent);
    }

    /**
     * Passes a source name in place of the package and activity pair.
     */
    public static void startLockScreenFrom(Context context, String name) {
        Intent intent = new Intent(context, LockScreenService.class);
        intent
                .putExtra("show_lock_screen", true)
                .putExtra("from_show_lock_screen", name);
        context.startService(intent);
    }

    /**
     * Routes the hide through the service. hideLockScreenView instead hides a view the caller
     * already holds.
     */
    public static void hideLockScreenByService(Context context) {
        Intent intent = new Intent(context, LockScreenService.class);
        intent.putExtra("show_lock_screen", false);
        context.startService(intent);
        System.out.println("--------------->LockScreenUtils.hideLockScreenByStartService");
    }

    public static void hideLockScreenView(LockScreenView lockScreenView) {
        // GONE removes the view from layout, and invalidate asks for a redraw.
        lockScreenView.setVisibility(View.GONE);
        lockScreenView.invalidate();
        System.out.println("------------->LockScreenUtils.hideLockScreenViewAnimation");
    }

    public static Typeface loadTypeface(Context context, String themeId, String fontName) {
        Typeface typeface = null;
        // getThemeDir creates the folder if it is missing, so the exists test passes even for an
        // unknown id. Whether anything loads is decided by fontFile.isFile().
        File file = getThemeDir(themeId);
        if (file != null && file.exists()) {
            File fontFile = new File(file, fontName);
            fontFile.setExecutable(true,true);
            if (fontFile.isFile()) {
                try {
                    // A font file that cannot be parsed throws here and yields null.
                    typeface = Typeface.createFromFile(fontFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return typeface;
    }

    public static Typeface loadRobotoLight(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/ROBOTO-LIGHT.ttf");
    }

    public static Typeface loadRobotoRegular(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/ROBOTO-REGULAR.ttf");
    }

    public static Drawable loadDrawable(String themeId, String name) {
        Drawable drawable = null;
        File file = LockScreenUtils.getThemeDir(themeId);
        if (file != null && file.exists()) {
            File imageFile = new File(file, name);
            try {
                // OutOfMemoryError is caught below, so an oversized image yields null instead of
                // ending the process.
                drawable = BitmapDrawable.createFromPath(imageFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {

            }
        }
        return drawable;
    }

    public static Bitmap loadBitmap(String themeId, String name) {
        Bitmap bitmap = null;
        Drawable drawable = LockScreenUtils.loadDrawable(themeId, name);
        if (drawable != null) {
            try {
                // Returns null when no drawable was found or the conversion fails or runs out of
                // memory.
                bitmap = BitmapUtil.drawableToBitmap(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {

            }
        }
        return bitmap;
    }

    public static File getThemeDir(String themeId) {
        // For themeId "S_3" this gives themeRootPath/S_3/zip_S_3, the extraction folder rather
        // than the archive.
        String path = LockScreenUtils.themeRootPath + "/" + themeId + "/" + "zip_" + themeId;
        File themeDir = new File(path);
        if (!(themeDir.exists() && themeDir.isDirectory())) {
            // The mkdirs result is ignored, so callers still test exists on the returned File.
            themeDir.mkdirs();
        }
        return themeDir;
    }

    /**
     * Names are matched with contains, so "S_1" also matches "S_10" and "S_11". Returns null when
     * the root folder is missing.
     */
    public static File[] listThemeFiles(final String themeId) {
        File themeRootDir = new File(LockScreenUtils.themeRootPath);
        if (themeRootDir != null && themeRootDir.exists() && themeRootDir.isDirectory()) {
            return themeRootDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().contains(themeId);
                }
            });
        }
        return null;
    }

    public static String readThemeFile(String themeId, String filePath) {
        String result = null;
        File themeDir = LockScreenUtils.getThemeDir(themeId);
        if (themeDir != null && themeDir.exists()) {
            try {
                File file = new File(themeDir, filePath);
                if (file != null && file.exists()) {
                    // The file is read with the platform default charset. "\n" is appended after
                    // every line, so "a\nb" comes back as "a\nb\n".
                    InputStream instream = new FileInputStream(file);
                    if (instream != null) {
                        InputStreamReader inputreader = new InputStreamReader(instream);
                        BufferedReader buffreader = new BufferedReader(inputreader);
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = buffreader.readLine()) != null) {
                            sb.append(line).append("\n");
                        }
                        instream.close();
                        result = sb.toString();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Null when the file is missing or reading fails. Empty text when the file is empty.
        return result;
    }

    public static boolean applyDownloadedTheme(Context context, String themeId) {
        boolean result = false;
        // Looks at the extraction folder, not the archive, so this applies only a theme that is
        // already extracted.
        String path = LockScreenUtils.themeRootPath + "/" + themeId + "/" + "zip_" + themeId;
        File file = new File(path);
        if (file.exists() && file.length() > 0) {
            String content = readThemeFile(themeId, "lock_conf.json");
            // Check.isEmpty rejects both null and empty content before it is stored.
            if (!Check.isEmpty(content)) {
                AppLockHelper.setScreenThemeConfig(context, content);
                MessageHelper.onThemeApplied(context);
                result = true;
            }
        }
        return result;
    }

    /**
     * Collects themes from directories named with "S_" that contain a matching .zip archive. When
     * an extracted theme's config cannot be parsed, its whole directory is deleted; an archive not
     * yet extracted is skipped. Creates the root directory when it is missing.
     */
    public static List<ScreenThemeEntity> listLocalThemes(Context context) {
        List<ScreenThemeEntity> list = new ArrayList<ScreenThemeEntity>();
        File root = new File(LockScreenUtils.themeRootPath);
        if (root.exists()) {
            // Any directory whose name contains "S_" qualifies, not only names that start with it.
            File[] themeDirs = root.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory() && pathname.getName().contains("S_");
                }
            });
            if (themeDirs != null) {
                for (File dir : themeDirs) {
                    final String dirName = dir.getName();
                    // The archive name must contain the folder name and end in ".zip", for example
                    // zip_S_2.zip inside S_2.
                    File[] files = dir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return pathname.getName().contains(dirName) && pathname.getName().endsWith(".zip");
                        }
                    });
                    // Folders without an archive are left alone, even if they were extracted.
                    if (files != null && files.length > 0) {
                        // Read before readThemeFile, which creates the extraction directory.
                        String[] extracted = new File(dir, "zip_" + dirName).list();
                        String content = readThemeFile(dirName, "lock_conf.json");
                        ScreenThemeEntity entity = null;
                        try {
                            // A missing config arrives here as null, and Gson returns null for it.
                            // The directory is then deleted only when the archive was extracted.
                            entity = new Gson().fromJson(content, new TypeToken<ScreenThemeEntity>() {
                            }.getType());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (entity != null) {
                            // Entities found on disk get an icon URL built from their theme id.
                            entity.setBaseUrl("https://storage.example/screen_theme");
                            entity.setUrl("/icon/" + entity.getThemeId() + ".jpg");
                            entity.setLocal(true);
                            list.add(entity);
                        } else if (extracted != null && extracted.length > 0) {
                            // delete the invalid local theme folder
                            try {
                                FileUtils.deleteDirectory(dir);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } else {
            root.mkdirs();
        }
        // The order comes from ScreenThemeEntity's own comparison, which Collections.sort requires
        // it to define.
        Collections.sort(list);
        return list;
    }

    /**
     * Returns true for the default id without touching files. Other ids need an extracted folder
     * and non-empty config. Unlike applyTheme, nothing is extracted here.
     */
    public static boolean applyThemeById(Context context, String themeId) {
        boolean result = true;
        // TextUtils.equals is null-safe, so a null id is simply not the default and takes the file
        // path.
        if (TextUtils.equals(LockScreenUtils.defaultThemeId, themeId)) {
            AppLockHelper.setScreenThemeConfig(context, null);
            MessageHelper.onThemeApplied(context);
        } else {
            String path = LockScreenUtils.themeRootPath + "/" + themeId + "/" + "zip_" + themeId;
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                String content = readThemeFile(themeId, "lock_conf.json");
                if (!Check.isEmpty(content)) {
                    AppLockHelper.setScreenThemeConfig(context, content);
                    MessageHelper.onThemeApplied(context);
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Extracts the archive first when lock_conf.json is absent, then applies the config like
     * applyThemeById. Returns false if no usable config results.
     */
    public static boolean applyTheme(Context context, ScreenThemeEntity theme) {
        boolean result = true;
        if (TextUtils.equals(LockScreenUtils.defaultThemeId, theme.getThemeId())) {
            AppLockHelper.setScreenThemeConfig(context, null);
            MessageHelper.onThemeApplied(context);
        } else {
            String path = LockScreenUtils.themeRootPath + "/" + theme.getThemeId() + "/" + "zip_" + theme.getThemeId() + ".zip";
            File file = new File(path);
            String themeId = theme.getThemeId();
            // isThemeExtracted goes through getThemeDir, which creates the extraction folder. That
            // folder therefore exists afterwards even if unzip never runs, and success rests on
            // the config read below.
            if (!isThemeExtracted(themeId) && file.exists()) {
                try {
                    ZipUtils.unzip(file.getAbsolutePath(), LockScreenUtils.themeRootPath + "/" + themeId + "/" + "zip_" + themeId);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a failed unzip, the partial extraction and the archive are both deleted.
                    // hasThemeZip then reports false for this id.
                    try {
                        file = new File(LockScreenUtils.themeRootPath + "/" + themeId + "/" + "zip_" + themeId);
                        if (file.exists() && file.length() > 0) {
                            FileUtil.deleteFile(file);
                        }
                        file = new File(path);
                        FileUtil.deleteFile(file);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // path still names the archive at this point, so it is rebuilt to point at the
            // extraction folder.
            path = LockScreenUtils.themeRootPath + "/" + themeId + "/" + "zip_" + themeId;
            file = new File(path);
            if (file.exists()) {
                String content = readThemeFile(themeId, "lock_conf.json");
                if (!Check.isEmpty(content)) {
                    AppLockHelper.setScreenThemeConfig(context, content);
                    MessageHelper.onThemeApplied(context);
                } else {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * The presence of lock_conf.json is the only extraction marker. Calling this creates the
     * extraction folder through getThemeDir.
     */
    public static boolean isThemeExtracted(String themeId) {
        boolean result = false;
        File dir = LockScreenUtils.getThemeDir(themeId);
        if (dir != null && dir.exists()) {
            File flagFile = new File(dir, "lock_conf.json");
            result = flagFile != null && flagFile.exists();
        }
        return result;
    }

    /**
     * Runs the same extraction step as applyTheme without applying anything. On failure only the
     * archive is deleted, and the extraction folder is kept.
     */
    public static void extractTheme(ScreenThemeEntity theme) {
        String path = LockScreenUtils.themeRootPath + "/" + theme.getThemeId() + "/" + "zip_" + theme.getThemeId() + ".zip";
        File file = new File(path);
        String themeId = theme.getThemeId();
        if (!isThemeExtracted(themeId) && file.exists()) {
            try {
                ZipUtils.unzip(file.getAbsolutePath(), LockScreenUtils.themeRootPath + "/" + themeId + "/" + "zip_" + themeId);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    FileUtil.deleteFile(file);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Only dirs[0] is inspected, the first entry listFiles returns among names containing themeId.
     */
    public static boolean hasThemeZip(final String themeId) {
        File themeRootDir = new File(LockScreenUtils.themeRootPath);
        if (themeRootDir.exists()) {
            File[] dirs = themeRootDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().contains(themeId);
                }
            });
            if (dirs != null && dirs.length != 0) {
                if (dirs[0].isDirectory()) {
                    File[] zips = dirs[0].listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            // The extraction folder zip_<id> also passes this prefix test. The
                            // exact-name check below separates it from the archive.
                            return pathname.getName().startsWith("zip_" + themeId);
                        }
                    });
                    if (zips != null && zips.length >= 1) {
                        for (File file : zips) {
                            // look for the theme archive itself
                            if (file.getName().equals("zip_" + themeId + ".zip")) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
