// Stand-in for ExoPlayer 2's MappingTrackSelector: maps a stream's track groups to the renderers
// of their type and tells, per track type, whether the device can play them.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import java.util.ArrayList;
import java.util.List;

public abstract class MappingTrackSelector {
    private MappedTrackInfo currentMappedTrackInfo;

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /** Called by the player once a stream's tracks are known. */
    public final void selectTracks(int[] rendererTypes, TrackGroupArray trackGroups) {
        TrackGroupArray[] rendererTrackGroups = new TrackGroupArray[rendererTypes.length];
        for (int i = 0; i < rendererTypes.length; i++) {
            List<TrackGroup> groups = new ArrayList<>();
            for (int j = 0; j < trackGroups.length; j++) {
                // Here a group goes to every renderer of its type, and a group whose type has no
                // renderer is dropped; ExoPlayer maps each group to one renderer and keeps the
                // rest as unmapped.
                if (trackGroups.get(j).type == rendererTypes[i]) {
                    groups.add(trackGroups.get(j));
                }
            }
            rendererTrackGroups[i] = new TrackGroupArray(groups.toArray(new TrackGroup[0]));
        }
        currentMappedTrackInfo = new MappedTrackInfo(rendererTypes, rendererTrackGroups);
    }

    public static final class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        public static final int RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;
        /**
         * ExoPlayer numbers playable tracks 3, with RENDERER_SUPPORT_EXCEEDS_CAPABILITIES_TRACKS
         * as 2, which this stub lacks.
         */
        public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 2;

        private final int[] rendererTypes;
        private final TrackGroupArray[] rendererTrackGroups;

        MappedTrackInfo(int[] rendererTypes, TrackGroupArray[] rendererTrackGroups) {
            this.rendererTypes = rendererTypes;
            this.rendererTrackGroups = rendererTrackGroups;
        }

        public int getRendererCount() {
            return rendererTypes.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }

        /** The best support that the renderers of this type give their tracks. */
        public int getTypeSupport(int trackType) {
            int support = RENDERER_SUPPORT_NO_TRACKS;
            for (int i = 0; i < rendererTypes.length; i++) {
                for (int j = 0; rendererTypes[i] == trackType && j < rendererTrackGroups[i].length; j++) {
                    support = Math.max(support, rendererTrackGroups[i].get(j).supported
                            ? RENDERER_SUPPORT_PLAYABLE_TRACKS : RENDERER_SUPPORT_UNSUPPORTED_TRACKS);
                }
            }
            return support;
        }
    }
}
