/*
 * Writes AI setting values into a request. invoke casts its argument to a RequestBuilder and sets
 * a JSON body of kid, score, eps and samples, with the floats boxed as Float and samples boxed as
 * Integer.
 */
package app.album.ui;

import app.fade.RequestBuilder;
import app.mime.ViewUtils;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ScoreRequest implements Function1 {
    public final AiSettingFragment owner;
    public final float $score;
    public final float $eps;
    public final int $samples;

    public ScoreRequest(AiSettingFragment aiSettingFragment, float f, float f2, int i) {
        this.owner = aiSettingFragment;
        this.$score = f;
        this.$eps = f2;
        this.$samples = i;
    }

    @Override
    public final Object invoke(Object obj) {
        RequestBuilder requestService = (RequestBuilder) obj;
        // kid is read from the main view model when invoke runs, while the three numbers are fixed
        // when the object is built.
        Pair pair = new Pair("kid", this.owner.getMainViewModel().kid);
        float f = this.$score;
        Pair pair2 = new Pair("score", Float.valueOf(f));
        float f2 = this.$eps;
        ViewUtils.setJsonBody(requestService, pair, pair2, new Pair("eps", Float.valueOf(f2)), new Pair("samples", Integer.valueOf(this.$samples)));
        return Unit.INSTANCE;
    }
}
