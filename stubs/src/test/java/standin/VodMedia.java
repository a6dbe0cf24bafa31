/**
 * Stand-in for the video files (not decoded here): tells the shadowed MediaPlayer (Robolectric's
 * ShadowMediaPlayer) the length of each media URL the video service stand-in names, so that
 * playing, positions and completion run as for a real file.
 */
package standin;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

public class VodMedia {

    /** Preparing takes this long (ms). */
    public static final int PREPARE_MS = 100;

    private static final Map<DataSource, Integer> files = new HashMap<>();

    /** A downloaded file of this length (ms). */
    public static void serveFile(String path, int durationMs) {
        files.put(DataSource.toDataSource(path), durationMs);
    }

    /** Serves the media of the videos with these ids, and the files given to serveFile. */
    public static void serve(VideoServiceServer server, long... vids) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            if (files.containsKey(source)) {
                return new ShadowMediaPlayer.MediaInfo(files.get(source), PREPARE_MS);
            }
            for (long vid : vids) {
                for (String type : VideoServiceServer.types(vid)) {
                    if (source.equals(DataSource.toDataSource(server.mediaUrl(vid, type)))) {
                        return new ShadowMediaPlayer.MediaInfo(VideoServiceServer.durationSeconds(vid) * 1000, PREPARE_MS);
                    }
                }
            }
            return null;
        });
    }
}
