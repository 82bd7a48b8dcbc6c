/*
 * Confirmation callback for AI settings. invoke reads its argument as a Boolean and, only when it
 * is true, unboxes the stored score, eps and samples and starts a SaveTagCoroutine with them
 * through LogHelper.attachRefreshFragment. Both kinds run the same steps.
 */
package app.album.ui;

import app.log.LogHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ScoreCallback implements Function1 {
    public final int kind;
    public final AiSettingFragment owner;
    public final Float $score;
    public final Float $eps;
    public final Integer $samples;

    public ScoreCallback(AiSettingFragment aiSettingFragment, Float f, Float f2, Integer num, int i) {
        this.kind = i;
        this.owner = aiSettingFragment;
        this.$score = f;
        this.$eps = f2;
        this.$samples = num;
    }

    @Override
    public final Object invoke(Object obj) {
        // The Boolean cast happens before the switch for every kind. A false value skips the save
        // and still returns Unit.
        boolean confirmed = ((Boolean) obj).booleanValue();
        switch (this.kind) {
            case 0:
                if (confirmed) {
                    // Unboxing happens only after confirmation, so a null score, eps or samples
                    // throws NullPointerException here rather than at construction.
                    float fFloatValue = this.$score.floatValue();
                    float fFloatValue2 = this.$eps.floatValue();
                    int iIntValue = this.$samples.intValue();
                    AiSettingFragment aiSettingFragment = this.owner;
                    LogHelper.attachRefreshFragment(aiSettingFragment, null, new SaveTagCoroutine(aiSettingFragment, fFloatValue, fFloatValue2, iIntValue, null), 7);
                }
                return Unit.INSTANCE;
            default:
                if (confirmed) {
                    float fFloatValue3 = this.$score.floatValue();
                    float fFloatValue4 = this.$eps.floatValue();
                    int iIntValue2 = this.$samples.intValue();
                    AiSettingFragment aiSettingFragment2 = this.owner;
                    LogHelper.attachRefreshFragment(aiSettingFragment2, null, new SaveTagCoroutine(aiSettingFragment2, fFloatValue3, fFloatValue4, iIntValue2, null), 7);
                }
                return Unit.INSTANCE;
        }
    }
}
