/*
 * Function1 that fills in an outgoing request, with kind choosing one of two shapes. With kind 0,
 * owner is cast to VideoPlayerFragment and obj to FadeTransition, which receive kid, sessionid and
 * seg parameters. Any other kind casts owner to ConnectFragment and obj to RequestBuilder, then
 * sets the client timeouts, two routing headers and a JSON body holding kid. invoke returns
 * Unit.INSTANCE in both cases.
 */
package app.player;

import app.device3.ConnectFragment;
import app.device3.TimeoutConfigurer;
import app.fade.FadeTransition;
import app.fade.RequestBuilder;
import app.fade.RequestHelper;
import app.files2.BaseFragment;
import app.mime.ViewUtils;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DeviceRequest implements Function1 {
    public final BaseFragment owner;
    public final long offset;

    /**
     * kind must match the owner's real class: kind 0 needs a VideoPlayerFragment and any other
     * value a ConnectFragment, or the cast in invoke throws ClassCastException.
     */
    public DeviceRequest(BaseFragment owner, long dynamic, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.offset = dynamic;
    }

    public final int kind;

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                {
                    VideoPlayerFragment videoPlayerFragment = (VideoPlayerFragment) owner;
                    FadeTransition fadeTransition = (FadeTransition) obj;
                    RequestHelper.addParam(fadeTransition, "kid", videoPlayerFragment.getMainViewModel().getKid());
                    // The sessionid value is read from the fragment's subtitlePath field.
                    fadeTransition.urlBuilder.addQueryParameter("sessionid",
                            videoPlayerFragment.subtitlePath
                    );

                    // In this branch offset becomes the seg query parameter.
                    fadeTransition.addNumberParam(offset, "seg");
                }
                break;
            default:
                {
                    // The array has one slot, so the JSON body built below carries only the kid
                    // pair.
                    Pair[] pairArr = new Pair[1];
                    BaseFragment connectFragment = (ConnectFragment) owner;
                    RequestBuilder requestBuilder = (RequestBuilder) obj;
                    // In this branch offset goes into the client's timeouts through TimeoutConfigurer instead.
                    requestBuilder.setClient(new TimeoutConfigurer(offset));
                    // These two headers are fixed strings that name the service and the deviceInfo
                    // route for this request.
                    requestBuilder.addHeader("x-service", "device-control");
                    requestBuilder.addHeader("x-route", "/fixer/v1/deviceInfo");
                    String kid = connectFragment.getMainViewModel().getKid();
                    pairArr[0] = new Pair("kid", kid);
                    ViewUtils.setJsonBody(requestBuilder, pairArr);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
