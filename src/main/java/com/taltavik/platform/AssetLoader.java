/*
 * Reads asset files from internal storage, accepting paths written with leading slashes, and turns
 * libGDX runtime failures into IOExceptions for readers. onGLThread lets loading threads build GL
 * objects. The job runs inline on the GL thread recorded in glThread, or when no application runs;
 * otherwise it is posted to the GL thread and the caller waits for the result.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Loads asset files and runs texture-making work on the GL thread.
 */
public class AssetLoader {

    /**
     * The thread that owns the GL context, recorded by GameView.create().
     */
    static Thread glThread;

    /**
     * The internal file of an asset path written with or without a leading slash.
     */
    static FileHandle file(String path) {
        while (path.startsWith("/")) path = path.substring(1);
        return Gdx.files.internal(path);
    }

    /**
     * Reads a whole text file as UTF-8, line ends kept as they are (CRLF included).
     */
    public static String readText(String path) throws IOException {
        try {
            return file(path).readString("UTF-8");
        } catch (GdxRuntimeException e) {
            throw new IOException(e);
        }
    }

    /**
     * Reads a binary tile map: big-endian shorts, row by row, one layer after another until the
     * file ends. The result is indexed [layer][row][col].
     */
    public static short[][][] loadTileMap(String path, int widthTiles, int heightTiles) throws IOException {
        FileHandle f = file(path);
        if (!f.exists()) throw new IOException("No tile map " + path);
        // The layer count is the file length divided by the bytes in one layer, rounded down. A
        // 40x20 map uses 1600 bytes per layer, so a 4800-byte file gives 3 layers and any trailing
        // partial layer is ignored. 2L keeps the product in long arithmetic.
        int layers = (int) (f.length() / (2L * widthTiles * heightTiles));
        short[][][] map = new short[layers][heightTiles][widthTiles];
        // readShort reads big-endian, matching the file; the stream is buffered in 8 KB blocks and
        // closed by the try.
        try (DataInputStream in = new DataInputStream(f.read(8192))) {
            for (int l = 0; l < layers; l++)
                for (int r = 0; r < heightTiles; r++)
                    for (int c = 0; c < widthTiles; c++)
                        map[l][r][c] = in.readShort();
        }
        return map;
    }

    /**
     * Runs job on the GL thread and returns its result: at once when called on that thread or when
     * no application runs, otherwise posted to the GL thread while this thread waits.
     */
    public static <T> T onGLThread(Callable<T> job) {
        try {
            // Running inline while glThread is still null also covers calls made before the GL
            // thread has been recorded.
            if (Gdx.app == null || glThread == null || Thread.currentThread() == glThread) {
                return job.call();
            }
            FutureTask<T> task = new FutureTask<>(job);
            Gdx.app.postRunnable(task);
            // Blocks until the GL thread has run the task; the check above keeps the GL thread
            // itself from waiting on its own queue.
            return task.get();
        } catch (ExecutionException e) {
            // The job's own exception is rethrown as is when it is unchecked, and wrapped
            // otherwise.
            throw asRuntime(e.getCause());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
            throw new GdxRuntimeException(e);
        } catch (Exception e) {
            throw asRuntime(e);
        }
    }

    private static RuntimeException asRuntime(Throwable t) {
        if (t instanceof RuntimeException) return (RuntimeException) t;
        // Errors are rethrown directly instead of being wrapped.
        if (t instanceof Error) throw (Error) t;
        return new GdxRuntimeException(t);
    }
}
