/*
 * Turns OkHttp responses into typed results, first through the shared ConverterDelegate and, when
 * that throws ConvertException, through a fallback chosen by HTTP status. For 2xx replies the
 * fallback reads an envelope with error_code, error_msg and data. Known nonzero codes are
 * broadcast as EventBus events, unknown codes become a ResponseException, and code 0 yields Unit
 * or the data field decoded with the request's KType. Bodies that are not such an envelope are
 * decoded whole, and 4xx, 5xx and other statuses map to distinct exceptions.
 */
package app.net.http

import app.log.LogHelper

import app.network.converter.ConverterDelegate
import app.network.converter.ResponseConverter
import app.security.kType

import com.drake.net.exception.ConvertException
import com.drake.net.exception.RequestParamsException
import com.drake.net.exception.ResponseException
import com.drake.net.exception.ServerResponseException
import com.dalmerix.cloud.R

import app.serializer.AlbumInvalidEvent
import app.serializer.AuthInvalidEvent
import app.serializer.CloseEvent
import app.serializer.DiskErrorEvent
import event.EfsInvalidEvent
import app.serializer.ExternalDiskLostEvent
import app.serializer.KidInvalidEvent
import app.serializer.LocalAlbumPathInvalidEvent
import app.serializer.LocalAlbumUninstallEvent

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import org.greenrobot.eventbus.EventBus

class ApiResponseConverter : ResponseConverter {

    companion object {
        /**
         * Decoding is lenient: unknown JSON keys are ignored, and coerceInputValues replaces nulls
         * or unknown enum values with the property default where one exists. encodeDefaults writes
         * default values when encoding.
         */
        val serializer = Json {
            encodeDefaults = true
            ignoreUnknownKeys = true
            coerceInputValues = true
        }
    }

    val errorCodeKey = "error_code"
    val errorMsgKey = "error_msg"

    override fun convert(type: Type, response: Response): Any? {
        try {
            // Only the delegate's ConvertException triggers the fallback, and any other exception
            // propagates unchanged.
            return ConverterDelegate.delegate.convert(type, response)
        } catch (e: ConvertException) {
            when (response.code) {
                in 200..299 -> {
                    // A missing body gives null. string() consumes the body, so it is read once
                    // here and the text is reused for every decode below.
                    val responseBody = response.body?.string() ?: return null
                    // The KType attached to the request, not the reflective type argument, selects
                    // the serializer.
                    val requestType = response.request.kType()
                        ?: throw ConvertException(response, "Request does not contain KType")

                    // True when the caller expects no value: Unit, void, or a parameterized type
                    // whose raw class is Unit. Such calls get Unit without data being read.
                    val typeCheck = type is Class<*> && (type == Unit::class.java || type == Void.TYPE) ||
                            (type is ParameterizedType && (type.rawType as? Class<*>) == Unit::class.java)

                    // Only JSONException is caught below, so a ResponseException or a
                    // serialization failure thrown inside this block still reaches the caller.
                    try {
                        val rJsonObject = JSONObject(responseBody)
                        // JSONException is thrown when the body is not a JSON object or lacks an
                        // integer error_code, which sends control to the whole-body decode at the
                        // end.
                        val rJsonObjectErrorCode = rJsonObject.getInt(errorCodeKey)

                        when {
                            (rJsonObjectErrorCode != 0) -> {
                                // Each recognized code is logged and posted as an event, and then
                                // the call returns null; for example, error_code 30005 or 30006
                                // posts DiskErrorEvent(2).
                                when (rJsonObjectErrorCode) {
                                    /*鉴权失败*/
                                    10000, 28012, 28015 -> {
                                        LogHelper.logError("xxxx AUTH_INVALID")
                                        EventBus.getDefault().post(AuthInvalidEvent())
                                    }
                                    /*kid 失效*/
                                    10100 -> {
                                        LogHelper.logError("xxxx KID_INVALID")
                                        EventBus.getDefault().post(KidInvalidEvent())
                                    }
                                    /*相册失效*/
                                    40000 -> {
                                        LogHelper.logError("xxxx ALBUM_INVALID")
                                        EventBus.getDefault().post(AlbumInvalidEvent())
                                    }
                                    28006 -> {
                                        LogHelper.logError("xxxx OFFLINE")
                                        EventBus.getDefault().post(DiskErrorEvent(1))
                                    }
                                    30005, 30006 -> {
                                        LogHelper.logError("xxxx DISK_LOST")
                                        EventBus.getDefault().post(DiskErrorEvent(2))
                                    }
                                    30007 -> {
                                        LogHelper.logError("xxxx DISK_NOT_SET")
                                        EventBus.getDefault().post(DiskErrorEvent(4))
                                    }
                                    /*设备没有绑定*/
                                    10001 -> {
                                        LogHelper.logError("xxxx NO_BINDED")
                                        EventBus.getDefault().post(DiskErrorEvent(3))
                                    }
                                    /*存储空间盘符不存在*/
                                    262000 -> {
                                        LogHelper.logError("xxxx STORAGE_NOT_EXIST")
                                        EventBus.getDefault().post(DiskErrorEvent(5))
                                    }
                                    30026 -> {
                                        LogHelper.logError("xxxx STORAGE_SYS_DISK_LOST")
                                        EventBus.getDefault().post(DiskErrorEvent(6))
                                    }
                                    // 外置磁盘丢失
                                    30017 -> {
                                        LogHelper.logError("xxxx EXTERNAL_DISK_LOST")
                                        EventBus.getDefault().post(ExternalDiskLostEvent())
                                    }
                                    /*本地相册存储位置无效*/
                                    61401, 61402 -> {
                                        LogHelper.logError("xxxx LOCAL_ALBUM_PATH_INVALID")
                                        EventBus.getDefault().post(LocalAlbumPathInvalidEvent())
                                    }
                                    /*本地相册模型未安装*/
                                    61414 -> {
                                        LogHelper.logError("xxxx LOCAL_ALBUM_MODEL_UNINSTALL")
                                        EventBus.getDefault().post(LocalAlbumUninstallEvent())
                                    }
                                    91002 -> {
                                        LogHelper.logError("xxxx FW_UPDATING")
                                        EventBus.getDefault().post(CloseEvent())
                                    }
                                    230001 -> {
                                        LogHelper.logError("xxxx EFS_INVALID")
                                        EventBus.getDefault().post(EfsInvalidEvent())
                                    }
                                    else -> {
                                        // The message falls back to the no_error_message string
                                        // when error_msg is absent, and the code travels as the
                                        // tag. For example, {"error_code":12345,"error_msg":"x"}
                                        // throws with message x and tag 12345.
                                        throw ResponseException(
                                            response,
                                            rJsonObject.optString(errorMsgKey, LogHelper.getApp().getString(R.string.no_error_message)),
                                            tag = rJsonObjectErrorCode
                                        )
                                    }
                                }
                                return null
                            }

                            typeCheck || !rJsonObject.has("data") -> {
                                // type 为 Unit，或接口不带 data 字段
                                return Unit
                            }

                            else -> {
                                // Objects and arrays are re-serialized, and a non-empty string's
                                // own content is used as the JSON text. An empty string, a number,
                                // a boolean or a JSON null gives null. For
                                // {"error_code":0,"data":{"id":1}}, the text {"id":1} is decoded.
                                val data = rJsonObject.opt("data")
                                val dataString = when (data) {
                                    is JSONObject -> data.toString()
                                    is JSONArray -> data.toString()
                                    is String -> if (data.isNotEmpty()) data else return null
                                    else -> return null
                                }
                                return serializer.decodeFromString(Json.serializersModule.serializer(requestType), dataString)
                            }
                        }
                    } catch (e1: JSONException) {
                        /*无法按 error_code 结构解析时，按整体内容解析*/
                    }
                    // Bodies without the envelope end up here, such as a top-level array like
                    // [1,2], which JSONObject rejects.
                    return serializer.decodeFromString(Json.serializersModule.serializer(requestType), responseBody)
                }

                in 400..499 -> {
                    // Client errors carry the status code as their message.
                    throw RequestParamsException(response, "${response.code}")
                }

                else -> {
                    // Statuses of 500 and above become ServerResponseException, and the rest
                    // (below 200, or in the 300s) become ConvertException.
                    if (response.code >= 500)
                        throw ServerResponseException(response, "${response.code}")
                    else
                        throw ConvertException(response, "Http status code not within range")
                }
            }
        }
    }
}
