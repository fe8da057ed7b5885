package app.media;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.material.tabs.g_2;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import java.util.Map;

import actions.ActionCallback;
import actions.ActionEvent;
import actions.ActionRequest;
import container.ExtractorImpl;
import extractor.Extractor;
import extractor.ExtractorsFactory;
import media.player.PlaybackListener;
import player.Bundleable;
import player.FormatInfo;
import player.TrackBundler;
import player.TrackBundles;
import text.CueBundler;
import util.SessionEvents;
import util.UriExtractorsProvider;

/**
 * One class serves several callback interfaces. The constructor value `kind` selects the behaviour
 * only in invoke and fromBundle; every other method acts the same for all instances.
 */
public final class MediaDispatcher implements g_2.b_2,
          ActionCallback,
          Bundleable.BundleCreator,
          UriExtractorsProvider,
          ExtractorsFactory,
          LibraryVersionComponent.VersionExtractor,
          SessionEvents.ProgressCallback {
     public final int kind;

     public MediaDispatcher(int kind) {
          this.kind = kind;
     }

     /**
      * The event and the middle int are not kept; only kind is stored.
      */
     public MediaDispatcher(PlaybackListener.Event event, int ignored, int kind) {
          this.kind = kind;
     }

     @Override
     public void onAction(ActionEvent event) {
          ((ActionRequest) event).perform();
     }

     @Override
     public void invoke(Object object) {
          // Kind 0 forwards the first-rendered-frame event; every other value forwards
          // seek-processed.
          switch (kind) {
               case 0:
                    ((PlaybackListener) object).onRenderedFirstFrame();
                    return;
               default:
                    ((PlaybackListener) object).onSeekProcessed();
                    return;
          }
     }

     @Override
     public void accept(Object object) {
          ((com.google.android.exoplayer2.drm.h_2.a_2) object).d();
     }

     @Override
     public Bundleable fromBundle(Bundle bundle) {
          // Kinds 2, 4 and 5 pick a specific bundler; any other value, including 0, decodes with
          // CueBundler.
          switch (kind) {
               case 2:
                    return FormatInfo.FormatBundler.fromBundle(bundle);
               case 4:
                    return TrackBundler.fromBundle(bundle);
               case 5:
                    return TrackBundles.TrackSelectionBundler.fromBundle(bundle);
               default:
                    return CueBundler.fromBundle(bundle);
          }
     }

     @Override
     public Extractor[] getExtractors(Uri uri, Map map) {
          // The URI and map are ignored; each call returns a new single-element array.
          return createExtractors();
     }

     public Extractor[] createExtractors() {
          return new Extractor[]{new ExtractorImpl()};
     }

     @Override
     public String extract(Object params) {
          return FirebaseCommonRegistrar.c((Context) params);
     }
}
