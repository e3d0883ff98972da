/*
 * Stand-in for top.zibin.luban.Luban: re-encodes each loaded image on one shared worker thread, in the order
 * launched, so results come back in that order as with Luban's serial executor (BitmapFactory decode
 * with an inSampleSize that brings the longer side to at most 1280 px, then Bitmap.compress JPEG quality 60)
 * into the app's cache folder "luban_disk_cache", and reports onStart / onSuccess(File) / onError on the
 * main thread. Images that the filter rejects, or of at most ignoreBy KB, are handed back unchanged.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class Luban {

    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    /** 同一毫秒内多张图片的文件名区分 */
    private static final AtomicInteger FILE_COUNTER = new AtomicInteger();
    /** 所有压缩排队在一个后台线程上依次执行 */
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "luban");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreSize = 100;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(File file) {
            paths.add(file.getAbsolutePath());
            return this;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        /** 不大于 size KB 的图片不压缩 */
        public Builder ignoreBy(int size) {
            this.ignoreSize = size;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** 逐张压缩，每张一组回调 */
        public void launch() {
            final Handler handler = new Handler(Looper.getMainLooper());
            for (final String path : paths) {
                if (listener != null) {
                    // Here onStart runs on the calling thread for each path before that image's
                    // work is queued, so with several images every onStart comes before the first
                    // result; Luban instead signals each start on the main thread from its worker,
                    // just before that image is compressed.
                    listener.onStart();
                }
                SERIAL.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final File result = compressOne(path);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onSuccess(result);
                                    }
                                }
                            });
                        } catch (final IOException e) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onError(e);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }

        /** 从文件流解码（BitmapFactory.decodeFile 关文件描述符的路径在 Robolectric 原生图形下会抛异常） */
        private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
            InputStream in = new FileInputStream(path);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        }

        private File compressOne(String path) throws IOException {
            File source = new File(path);
            if (predicate != null && !predicate.apply(path)) {
                return source;
            }
            if (!source.isFile()) {
                throw new IOException("图片不存在: " + path);
            }
            if (source.length() <= ignoreSize * 1024L) {
                return source;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(path, options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            if (longSide <= 0) {
                throw new IOException("无法识别的图片: " + path);
            }
            int sampleSize = 1;
            while (longSide / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = decode(path, options);
            if (bitmap == null) {
                throw new IOException("无法解码图片: " + path);
            }

            File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            File targetDir = new File(dir, DEFAULT_DISK_CACHE_DIR);
            if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
                throw new IOException("无法创建目录: " + targetDir);
            }
            File target = new File(targetDir, System.currentTimeMillis() + "_" + FILE_COUNTER.incrementAndGet() + ".jpg");
            OutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            return target;
        }
    }
}
