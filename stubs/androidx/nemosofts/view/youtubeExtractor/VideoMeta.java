/*
 * Stand-in for the androidx.nemosofts YouTube extractor (not served): the extracted video's
 * details, which the app's callbacks receive and do not read.
 */
package androidx.nemosofts.view.youtubeExtractor;

public class VideoMeta {
}
