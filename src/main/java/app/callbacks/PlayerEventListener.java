package app.callbacks;

import android.view.View;
import android.widget.Toast;

import androidx.media3.ui.PlayerView;

import com.sb.koga.iptvplayer.R;

import d1.a1_2;
import d1.b1_2;
import d1.c1_2;
import d1.d1_2;
import d1.g_2;
import d1.o0_2;
import d1.r0_2;
import d1.r_2;
import d1.t0_2;
import d1.t1_2;
import d1.v1_2;
import d1.y0_2;
import d1.y1_2;

import f1.c_2;

import java.util.List;

import k1.n_2;

import lantevik.welmetro.activity.EPGActivity;

/**
 * Player listener for the EPG screen. Only the error (R), keep-screen-on (Q) and state (n)
 * callbacks act; every other callback is deliberately empty.
 */
public final class PlayerEventListener implements c1_2 {

    public final EPGActivity activity;
    public final PlayerView playerView;

    public PlayerEventListener(EPGActivity epgActivity, PlayerView playerView) {
        this.activity = epgActivity;
        this.playerView = playerView;
    }

    /**
     * On a playback error, the spinner is hidden and the exception message is shown as a toast.
     */
    @Override
    public final void R(n_2 playbackException) {
        EPGActivity activity = this.activity;
        activity.exoPlayer.f0();
        activity.findViewById(R.id.pb_player).setVisibility(View.GONE);
        Toast.makeText(activity, playbackException.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void f(n_2 playbackException) {
        //None
    }

    @Override
    public final void v(y0_2 mediaMetadata) {
        //None
    }

    @Override
    public final void c(r_2 tracks) {
        //None
    }

    @Override
    public final void I(y1_2 tracks) {
        //None
    }

    @Override
    public final void u(int i) {
        //None
    }

    @Override
    public final void l(boolean b) {
        //None
    }

    @Override
    public final void o(int i, boolean b) {
        //None
    }

    @Override
    public final void C(t0_2 playlistMetadata) {
        //None
    }

    @Override
    public final void x(t1_2 timeline) {
        //None
    }

    @Override
    public final void g(int i) {
        //None
    }

    @Override
    public final void m(List list) {
        //None
    }

    @Override
    public final void Q(boolean b) {
        // The screen stays on only while b is true.
        playerView.setKeepScreenOn(b);
    }

    @Override
    public final void J(o0_2 mediaItem, int i) {
        //None
    }

    @Override
    public final void e() {
        //None
    }

    @Override
    public final void i(boolean b) {
        //None
    }

    @Override
    public final void a(int i) {
        //None
    }

    @Override
    public final void r() {
        //None
    }

    @Override
    public final void E(c_2 audioAttributes) {
        //None
    }

    @Override
    public final void D(g_2 cueGroup) {
        //None
    }

    @Override
    public final void z(boolean b) {
        //None
    }

    @Override
    public final void O(b1_2 playbackParameters) {
        //None
    }

    @Override
    public final void n(int i, boolean z) {
        // 3: ready, 2: buffering
        if (i == 3) {
            // States other than 3 and 2 leave the spinner as it is.
            activity.findViewById(R.id.pb_player).setVisibility(View.GONE);
        } else if (i == 2) {
            activity.findViewById(R.id.pb_player).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void d(int i) {
        //None
    }

    @Override
    public final void q(float f) {
        //None
    }

    @Override
    public final void k(r0_2 metadata) {
        //None
    }

    @Override
    public final void b(a1_2 audioSessionId) {
        //None
    }

    @Override
    public final void A(int i, int j) {
        //None
    }

    @Override
    public final void F(int i, d1_2 oldPosition, d1_2 newPosition) {
        //None
    }

    @Override
    public final void j() {
        //None
    }

    @Override
    public final void s(v1_2 videoSize) {
        //None
    }
}
