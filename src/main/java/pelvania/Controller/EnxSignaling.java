/*
 * Maintains one Socket.IO connection between an EnxRoom and its signaling server. connectSignaling
 * decodes a base64 token, reads the room mode, host and optional gateway from it, builds a
 * websocket-only socket with library reconnection turned off, registers a listener for each server
 * event and then connects. When the transport connects, onConnect re-sends the token with host
 * details, and the server's reply goes to the observer as the room acknowledgement. Most inbound
 * events are forwarded unchanged to the EnxSignalingObserver and the rest are only logged.
 * Outbound requests emit a named event and route the server's ack to a matching observer callback,
 * and a few sends share mSocketLock with closeSocket.
 */
package pelvania.Controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EnxSignaling used for any signal operation required during the room operations
 */
@SuppressWarnings("ALL")
public class EnxSignaling {

    /**
     * The one live socket. It is null until connectSignaling builds it and null again after
     * closeSocket, so the senders test it before emitting; with no socket they send nothing and at
     * most log.
     */
    private Socket mSocket;
    /**
     * Monitor held by disconnect, closeSocket, sendMessageSocket, sendSDPSocket and the background
     * upload in postClientLogs. The other senders read mSocket without it.
     */
    private Object mSocketLock = new Object();
    /**
     * Receiver of the forwarded events and acks. Nearly every callback tests it for null and then
     * does nothing, so a missing observer quietly drops server replies instead of failing.
     */
    private EnxSignalingObserver mEnxSignalingObserver;
    private Context mContext;
    /**
     * Read only by sendTokenToSocket, where the room's eventState decides whether the token emit
     * carries reconnection fields.
     */
    private EnxRoom mEnxRoom;
    /**
     * Holds the decoded JSON text, not the base64 form given to connectSignaling.
     * sendTokenToSocket and sendMessageSocket parse it into a new JSONObject on every emit, so the
     * fields they add never build up in the stored string.
     */
    private String token;
    private EnxUtilityManager mEnxUtilityManager;
    /**
     * mode is read from the token's room settings in connectSignaling. roomId, clientId, role and
     * name come from the room-connected payload, and sendTokenToSocket sends them back while a
     * reconnect is in progress.
     */
    protected String mode, roomId, clientId, role, name;

    /**
     * Copied into the token object on every token emit, exactly as the caller supplied it to
     * connectSignaling.
     */
    private JSONArray advancedOptions;
    /**
     * reConnectCounter goes out as reconnectAttempt during a reconnect. reConnectAttempt starts at
     * 3 and, like allowReconnect, is replaced through setReconnectAttempt.
     */
    protected int reConnectCounter, reConnectAttempt = 3;
    protected boolean allowReconnect = true;

    /**
     * preparing for signal operation
     *
     * @param mEnxRoom              EnxRoom instance
     * @param enxSignalingObserver  EnxSignalingObserver
     * @param context               Context
     */
    protected EnxSignaling(EnxSignalingObserver enxSignalingObserver, Context context, EnxRoom mEnxRoom) {
        // Only stores collaborators. No socket exists until connectSignaling runs, so any request
        // made before then sends nothing.
        this.mEnxSignalingObserver = enxSignalingObserver;
        this.mContext = context;
        this.mEnxRoom = mEnxRoom;
        // Shared singleton used for logging, for reading the client log file and for the event
        // logger that decodeToken may start.
        mEnxUtilityManager = EnxUtilityManager.getInstance();
    }

    /**
     * On connected listener during socket connection
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Joining the room happens only after the transport connects. The decoded token,
            // enriched by sendTokenToSocket, is emitted under the event name token, and the
            // server's answer reaches onAcknowledgeInRoom through onAcknowledge.
            sendTokenToSocket("token", onAcknowledge);
        }
    };

    /**
     * On disconnected during socket disconnect
     */
    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                // Only a non-null first argument, the disconnect reason the library supplies, is
                // logged and forwarded. An empty args array makes args[0] throw; the catch below
                // then logs the whole array and the observer is not told.
                if (args[0] != null) {
                    mEnxUtilityManager.d(EnxConstant.LogId, "Socket DisConnected " + args[0].toString());
                    if (mEnxSignalingObserver != null) {
                        mEnxSignalingObserver.onDisconnect(args);
                    }
                }
            } catch (Exception e) {
                mEnxUtilityManager.d(EnxConstant.LogId, "Socket DisConnected " + Arrays.toString(args));
                e.printStackTrace();
            }
        }
    };

    /**
     * On error listener during socket connection
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                if (args[0] != null) {
                    // The connect error is wrapped as a JSON object with msg set to the error text
                    // and result 1161, the same result connectSignaling reports for an unusable
                    // token. It goes to onRoomErrorInRoom with 0 as the second argument.
                    JSONObject object = new JSONObject();
                    object.put("msg", args[0].toString());
                    object.put("result", "1161");
                    mEnxSignalingObserver.onRoomErrorInRoom(object, 0);
                    mEnxUtilityManager.d(EnxConstant.LogId, "Socket Error: " + args[0].toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Time out error listener during socket connection
     */
    private Emitter.Listener onTimeOutError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                // A connect timeout is not reported as a room error. Instead the observer is asked
                // to reconnect, tagged timeOutError, with the first argument's text as the detail.
                if (args[0] != null) {
                    if (mEnxSignalingObserver != null) {
                        mEnxSignalingObserver.onReconnect("timeOutError", args[0].toString());
                    }
                    mEnxUtilityManager.d(EnxConstant.LogId, "TimeOutError: " + args[0].toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Logs remove track events
     */
    private Emitter.Listener onRemoveTrack = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Removed tracks, unpublish notices and connection failures are logged only; these
            // listeners never reach the observer.
            mEnxUtilityManager.d(EnxConstant.LogId, "RemoveTrack: " + args);
        }
    };

    /**
     * Logs unpublish events
     */
    private Emitter.Listener onUnpublishMe = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Unpublish_me: " + args);
        }
    };

    /**
     * On receive bandwidth alert
     */
    private Emitter.Listener onBandwidthAlert = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Passes the raw event arguments on. Parsing them is left to the observer, as in the
            // other forwarding listeners.
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onBandWidthAlert(args);
            }
        }
    };

    private Emitter.Listener onCanvasStateEvent = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onCanvasStateEvent(args);
            }
        }
    };

    private Emitter.Listener onShareStateEvent = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onShareStateEvent(args);
            }
        }
    };

    /**
     * Logs connection failure events
     */
    private Emitter.Listener onConnectionFailed = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Connection_failed: " + args);
        }
    };

    /**
     * On socket error, notifies the observer to reconnect
     */
    private Emitter.Listener onError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // A generic socket error asks the observer to reconnect, tagged onError, where
            // connect_error raises a room error instead. A null first argument causes nothing but
            // silence.
            if (args[0] != null) {
                if (mEnxSignalingObserver != null) {
                    mEnxSignalingObserver.onReconnect("onError", args[0].toString());
                }
                mEnxUtilityManager.d(EnxConstant.LogId, "onError: " + args[0].toString());
            }
        }
    };

    private Emitter.Listener onReconnecting = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Reconnecting: " + args);
        }
    };

    private Emitter.Listener onReconnect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

        }
    };

    private Emitter.Listener onReconnected = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Reconnected: " + args);
        }
    };

    private Emitter.Listener onReconnect_attempt = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Reconnect_attempt: " + args);
        }
    };

    private Emitter.Listener onReconnect_error = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Reconnect_error: " + args);
        }
    };

    private Emitter.Listener onReConnectFailed = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            mEnxUtilityManager.d(EnxConstant.LogId, "ReConnectFailed: " + args);
        }
    };

    /**
     * Once user connected in the room, we are getting notification in this method
     */
    private Emitter.Listener onUserConnected = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // Each room membership change is forwarded unchanged, and the observer receives the
            // full argument array as sent by the server.
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onUserConnect(args);
            }
        }
    };

    /**
     * Once user disconnected from room, this method will notify
     */
    private Emitter.Listener onUserDisconnected = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onUserDisConnect(args);
            }
        }
    };

    private Emitter.Listener onUserSubscribed = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            mEnxUtilityManager.d(EnxConstant.LogId, "UserSubscribed: " + args);
        }
    };

    private Emitter.Listener onUserUnsubscribed = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            mEnxUtilityManager.d(EnxConstant.LogId, "UserUnsubscribed: " + args);
        }
    };

    private Emitter.Listener onSubscribeP2PListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            mEnxUtilityManager.d(EnxConstant.LogId, "SubsCribeP2PListener: " + args);
        }
    };

    private Emitter.Listener onPublishP2PListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            mEnxUtilityManager.d(EnxConstant.LogId, "PublishP2PListener: " + args);
        }
    };

    private Emitter.Listener onSignalingMessagePeer = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            mEnxUtilityManager.d(EnxConstant.LogId, "SignalingMessagePeer: " + args);
        }
    };
    private Emitter.Listener onPublishMe = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            mEnxUtilityManager.d(EnxConstant.LogId, "PublishMe: " + args);
        }
    };
    private Emitter.Listener onSignalingMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            mEnxUtilityManager.d(EnxConstant.LogId, "SignalingMessage: " + args);
        }
    };

    /**
     * Forwards media engine signaling messages to the observer
     */
    private Emitter.Listener onSignalingMediaConnecting = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                // Media engine connecting messages are the only signaling traffic forwarded. The
                // peer, publish and attribute-update events are logged only.
                mEnxSignalingObserver.onReceiveSignalingMessage(args);
            }
        }
    };

    /**
     * Add stream method will notify once server added the stream in room
     */
    private Emitter.Listener onAddStreamListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                // Stream add and remove notices and data-stream arrivals are forwarded unchanged.
                // Any stream bookkeeping is done by the observer, not here.
                mEnxSignalingObserver.onAddStream(args);
            }
        }
    };

    /**
     * On data stream received through this method
     */
    private Emitter.Listener onDataStreamListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onDataAdded(args);
            }
        }
    };

    /**
     * On Remove stream will notify once server removed the stream in room
     */
    private Emitter.Listener onRemoveStreamListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onRemoveStream(args);
            }
        }
    };

    private Emitter.Listener onRoomMuted = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                // Room-wide mute and unmute from the server map to the observer's hard mute
                // methods. The outbound muteAll and unMuteAll use the same event names as
                // requests.
                mEnxSignalingObserver.onHardMuteRoom(args);
            }
        }
    };

    private Emitter.Listener onRoomUnMuted = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onHardUnMuteRoom(args);
            }
        }
    };

    private Emitter.Listener roomRecordOn = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                // Recording start and stop notices arrive here separately from the acks of
                // startRecording and stopRecording, which reach other observer methods.
                mEnxSignalingObserver.onRecordingStart(args);
            }
        }
    };

    private Emitter.Listener roomRecordOff = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onRecordingStop(args);
            }
        }
    };

    /**
     * On room connected through this method
     */
    private Emitter.Listener roomConnected = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            // Caches the server-assigned ids so that a later reconnect token can name this client
            // as oldClientIdForReconnect. getString throws at the first missing field, which
            // leaves that field and every later one unchanged. For example a payload without user
            // keeps clientId and roomId but not role or name.
            try {
                if (args[0] != null) {
                    JSONObject data = (JSONObject) args[0];
                    clientId = data.getString("clientId");
                    roomId = data.getString("id");
                    role = data.getJSONObject("user").getString("role");
                    name = data.getJSONObject("user").getString("name");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached even when parsing failed, so the observer hears of every room-connected
            // event whatever its shape.
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onConnected(args);
            }
        }
    };

    private Emitter.Listener activeTalkerList = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                // Active talker updates are forwarded as received. The talker limits themselves
                // are set and read through setTalkerCount and getTalkerCount.
                mEnxSignalingObserver.onTalkerList(args);
            }
        }
    };

    private Emitter.Listener screenSharedStart = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onScreenSharedStart(args);
            }
        }
    };

    private Emitter.Listener screenSharedStop = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onScreenSharedStop(args);
            }
        }
    };

    private Emitter.Listener userMuteVideo = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                // Soft and hard video mute notices are separate events and reach separate observer
                // methods. The class keeps no mute state of its own.
                mEnxSignalingObserver.userMuteVideoInRoom(args);
            }
        }
    };

    private Emitter.Listener userHardMuteVideo = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.userHardMuteVideoInRoom(args);
            }
        }
    };

    private Emitter.Listener onUserAudioMuted = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                // Soft and hard audio mute notices are kept apart the same way as video. The hard
                // pair shares its names with the requests that muteUser and unMuteUser emit.
                mEnxSignalingObserver.userMuteAudioInRoom(args);
            }
        }
    };

    private Emitter.Listener onUserAudioUnMuted = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.userUnMuteAudioInRoom(args);
            }
        }
    };

    private Emitter.Listener onUserHardAudioMuted = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.userHardAudioMutedInRoom(args);
            }
        }
    };

    private Emitter.Listener onUserHardAudioUnMuted = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.userHardAudioUnMutedInRoom(args);
            }
        }
    };

    private Emitter.Listener userHardUnMutedVideo = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.userHardUnMutedVideoInRoom(args);
            }
        }
    };

    private Emitter.Listener userUnMutedVideo = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.userUnMuteVideoInRoom(args);
            }
        }
    };

    private Emitter.Listener switchPublishMediaCodec = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                // The codec switch request is forwarded untouched, and the observer decides how to
                // apply it.
                mEnxSignalingObserver.onSwitchPublishMediaCodec(args);
            }
        }
    };

    /**
     * On receive self bandwidth alert
     */
    private Emitter.Listener onSelfBandwidthAlert = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onSelfBandwidthAlert(args);
            }
        }
    };

    private Emitter.Listener onCanvasStarted = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onCanvasStarted(args);
            }
        }
    };

    private Emitter.Listener onCanvasStopped = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onCanvasStopped(args);
            }
        }
    };

    private Emitter.Listener onStatSubscription = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onStatSubscription(args);
            }
        }
    };

    private Emitter.Listener onGenericEvents = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                // Generic events share OnGenericEvents with the reply to setAdvancedOptions, so
                // the observer gets both kinds through one method.
                mEnxSignalingObserver.OnGenericEvents(args);
            }
        }
    };

    private Emitter.Listener onUserRoleChanged = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onUserRoleChanged(args);
            }
        }
    };

    private Emitter.Listener onSendDataStreamToRoom = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // The server sends this event with an ack callback, which the library places last in
            // args. It is answered in both branches, so the server always gets a reply.
            Ack ack = (Ack) args[args.length - 1];

            // With an observer present the reply is msg success, result 0, sent before the data is
            // forwarded. With no observer the reply is msg failed, result 1169, and the data goes
            // nowhere. The forwarded args still include the Ack.
            if (mEnxSignalingObserver != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("msg", "success");
                    object.put("result", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ack.call(object);
                mEnxSignalingObserver.OnSendDataStream(args);
            } else {
                JSONObject object = new JSONObject();
                try {
                    object.put("msg", "failed");
                    object.put("result", "1169");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ack.call(object);
            }

        }
    };

    private Emitter.Listener onDialStateEvents = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                // Dial, room management, room disconnect, floor and streaming events are forwarded
                // as received, each to its own observer method.
                mEnxSignalingObserver.onDialStateEvents(args);
            }
        }
    };

    private Emitter.Listener onRoomManagementEvents = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onRoomManagementEvents(args);
            }
        }
    };

    private Emitter.Listener onRoomDisconnectEvents = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onRoomDisconnectEvents(args);
            }
        }
    };

    private Emitter.Listener onFloorManagementEvents = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onFloorManagementEvents(args);
            }
        }
    };

    private Emitter.Listener onStreamingNotification = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onStreamingNotification(args);
            }
        }
    };

    private Emitter.Listener onInvitedBreakoutRoom = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                // Breakout room invitations, joins, destruction and user disconnects are forwarded
                // individually. The matching requests are the requestFor methods at the end of the
                // class.
                mEnxSignalingObserver.onGotInvitationForBreakoutRoom(args);
            }
        }
    };

    private Emitter.Listener onUserJoinBreakOutRoom = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onUserJoinedBreakoutRoomEvent(args);
            }
        }
    };

    private Emitter.Listener onBreakoutRoomDestroyed = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onBreakoutRoomDestroyedEvent(args);
            }
        }
    };

    private Emitter.Listener onBreakoutRoomUserDisconnected = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onBreakoutRoomUserDisconnectedEvent(args);
            }
        }
    };

    private Emitter.Listener onUserAwaited = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            if (mEnxSignalingObserver != null) {
                // Users waiting for admission arrive here, and approveAwaitedUser or
                // denyAwaitedUser answers them.
                mEnxSignalingObserver.onUserAwaited(args);
            }
        }
    };

    private Ack onAcknowledgeGetTalkerCount = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                // Reply to getTalkerCount, passed through unchanged.
                mEnxSignalingObserver.onAcknowledgeGetTalkerCount(args);
            }


        }
    };

    private Ack onAcknowledgeSubscriberVideoMute = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                // Logs a fixed line and drops the reply contents. The self mute and unmute acks
                // below behave the same, and all of them log only when an observer exists.
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeSubscriberVideoMute: ");
            }
        }
    };

    private Ack onAcknowledgeMuteAll = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                // Replies to muteAll and unMuteAll go to separate observer methods, so the
                // observer knows which request was answered without reading the payload.
                mEnxSignalingObserver.onAcknowledgeMuteAll(args);
            }
        }
    };

    private Ack onAcknowledgeUnMuteAll = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onAcknowledgeUnMuteAll(args);
            }
        }
    };

    private Ack onAcknowledgeMuteUser = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onAcknowledgeMuteUser(args);
            }
        }
    };

    private Ack onAcknowledgeUnMuteUser = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onAcknowledgeUnMuteUser(args);
            }
        }
    };

    private Ack onAcknowledgeMuteSelfVideo = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeMuteSelfVideo: ");
            }
        }
    };

    private Ack onAcknowledgeUnMuteSelfVideo = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeUnMuteSelfVideo: ");
            }
        }
    };

    private Ack onAcknowledgeMuteSelfAudio = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeMuteSelfAudio: ");
            }
        }
    };

    private Ack onAcknowledgeUnMuteSelfAudio = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxUtilityManager.d(EnxConstant.LogId, "onAcknowledgeUnMuteSelfAudio: ");
            }
        }
    };

    private Ack onAcknowledgeHardMuteVideo = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                // Replies to hardMuteVideo and hardUnMuteVideo, forwarded as received.
                mEnxSignalingObserver.onAcknowledgeHardMuteVideo(args);
            }
        }
    };

    private Ack onAcknowledgeHardUnMuteVideo = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onAcknowledgeHardUnMuteVideo(args);
            }
        }
    };

    private Ack onAcknowledgeClientLogs = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                // Reply to the log upload in postClientLogs. An empty log never reaches the server
                // and is reported through onAcknowledgeFailLogs instead.
                mEnxSignalingObserver.onAcknowledgeLogs(args);
            }
        }
    };
    private Ack onAcknowledgeProcessFloorRequest = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onAcknowledgeProcessFloor(args);
            }
        }
    };

    private Ack onAcknowledgeStartRecording = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                // Forwarded first and then logged. Concatenating args puts the array reference in
                // the log text rather than its elements.
                mEnxSignalingObserver.onAcknowledgeStartRecording(args);
                mEnxUtilityManager.d(EnxConstant.LogId, "Recording start Acknowledge: " + args);
            }
        }
    };

    private Ack onAcknowledgeStopRecording = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onAcknowledgeStopRecording(args);
                mEnxUtilityManager.d(EnxConstant.LogId, "Recording stop Acknowledge: " + args);
            }
        }
    };

    private Ack onAcknowledge = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                // Shared by the token handshake in onConnect and by the two-argument emitEvent, so
                // replies from both arrive at onAcknowledgeInRoom and cannot be told apart by
                // route.
                mEnxSignalingObserver.onAcknowledgeInRoom(args);
            }

        }
    };
    private Ack onAcknowledgeStats = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                // Reply to enableStats. The per-stream stats themselves arrive later through the
                // onStatSubscription event.
                mEnxSignalingObserver.onAcknowledgeStats(args);
            }

        }
    };
    private Ack onAcknowledgeSwitchUserRole = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onAcknowledgeSwitchUserRole(args);
            }

        }
    };
    private Ack onAcknowledgeMakeOutboundCall = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                // The inner test repeats the outer one. The reply to makeOutboundCall reaches
                // onAcknowledgeOutboundCall whenever an observer exists.
                if (mEnxSignalingObserver != null) {
                    mEnxSignalingObserver.onAcknowledgeOutboundCall(args);
                }
            }
        }
    };

    private Ack onAckSetVideoResolutionChange = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                // The reply to setAdvancedOptions goes to OnGenericEvents rather than to a
                // dedicated ack method. setVideoResolutionChange and setAdvanceOption both use
                // this Ack.
                mEnxSignalingObserver.OnGenericEvents(args);
                mEnxUtilityManager.d(EnxConstant.LogId, "onAckSetVideoResolutionChange " + args);
            }
        }
    };

    private Ack onAckGetVideoResolutionChange = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                // Carries the whole getAdvancedOptions reply to OnGetAdvancedOptions.
                // getVideoResolutionChange is the only sender that uses it.
                mEnxSignalingObserver.OnGetAdvancedOptions(args);
                mEnxUtilityManager.d(EnxConstant.LogId, "onAckGetVideoResolutionChange " + args);
            }
        }
    };

    private Ack onAcknowledgeExtendConferenceDuration = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onAcknowledgeExtendConferenceDuration(args);
            }
        }
    };

    private Ack onAckCreateBreakoutRoom = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                // Each breakout request has its own Ack object, so the observer learns which
                // operation a reply belongs to from the method called.
                mEnxSignalingObserver.onAcknowledgeCreateBreakoutRoom(args);
            }
        }
    };


    private Ack onAckCreateAndInviteBreakoutRoom = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onAcknowledgeCreateAndInviteBreakoutRoom(args);
            }
        }
    };

    private Ack onAckJoinBreakoutRoom = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onAcknowledgeJoinBreakoutRoom(args);
            }
        }
    };

    private Ack onAckInviteBreakoutRoom = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onAcknowledgeInviteBreakoutRoom(args);
            }
        }
    };

    private Ack onAckPauseBreakoutRoom = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                // requestForPause emits the same muteRoom event as requestForMuteRoom. Only this
                // Ack differs, so a pause and a mute are told apart by which observer method
                // fires.
                mEnxSignalingObserver.onAcknowledgePauseBreakoutRoom(args);
            }
        }
    };

    private Ack onAckResumeBreakoutRoom = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                // requestForResume and requestForUnMuteRoom both emit unMuteRoom and differ only
                // in their Ack objects.
                mEnxSignalingObserver.onAcknowledgeResumeBreakoutRoom(args);
            }
        }
    };

    private Ack onAckMuteRoomForBreakoutRoom = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onAcknowledgeMuteRoomForBreakoutRoom(args);
            }
        }
    };

    private Ack onAckUnMuteRoomForBreakoutRoom = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onAcknowledgeUnMuteRoomForBreakoutRoom(args);
            }
        }
    };

    private Ack onAckUserAllowed = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                // Replies to approveAwaitedUser and denyAwaitedUser, forwarded to separate
                // observer methods.
                mEnxSignalingObserver.onAcknowledgeUserAllowed(args);
            }
        }
    };


    private Ack onAckUserDenied = new Ack() {
        @Override
        public void call(Object... args) {
            if (mEnxSignalingObserver != null) {
                mEnxSignalingObserver.onAcknowledgeUserDenied(args);
            }
        }
    };

    /**
     * Preparing for connect to socket/signaling connection
     *
     * @param token encoded token
     */
    protected void connectSignaling(String token, JSONArray advancedOptions) {
        // decodeToken returns null for bad base64, non-JSON text or JSON without logId. That null
        // is stored as well and replaces any earlier token.
        token = decodeToken(token);
        this.token = token;
        this.advancedOptions = advancedOptions;
        try {
            // A failed decode stops here. No new socket is built, and the observer gets a room
            // error with result 1161.
            if (token == null) {
                if (mEnxSignalingObserver != null) {
                    JSONObject object = new JSONObject();
                    object.put("msg", "Token validation failed");
                    object.put("result", 1161);
                    mEnxSignalingObserver.onRoomErrorInRoom(object, 0);
                }
                return;
            }
            // The token nests JSON inside strings. roomMeta holds JSON text whose settings field
            // holds more JSON text, so each level is parsed again. For example settings text
            // {"mode":"group"} yields mode group.
            JSONObject jsonObject = new JSONObject(token);

            String roomMeta = jsonObject.getString("roomMeta");
            JSONObject roomMetaJson = new JSONObject(roomMeta);

            String settings = roomMetaJson.getString("settings");
            JSONObject setting = new JSONObject(settings);
            // mode later decides in enableStats whether stream ids go out as numbers or strings.
            // If any field on this path is missing, the thrown JSONException lands in the catch at
            // the end of the method.
            mode = setting.getString("mode");

            if (mEnxSignalingObserver != null) {
                // The observer learns the room mode before any socket exists.
                mEnxSignalingObserver.onAcknowledgeMode(mode);
            }

            // gateway is optional. When it is present and non-empty, the socket connects to the
            // gateway and the token's host travels as a header.
            String gateway = null;
            if (jsonObject.has("gateway")) {
                gateway = jsonObject.getString("gateway");
            }

            IO.Options options = new IO.Options();
            options.secure = jsonObject.getBoolean("secure"); // for https
            // A connection attempt that runs past 10000 ms raises connect_timeout, handled by
            // onTimeOutError. With reconnection false the library does not retry on its own, so
            // recovery goes through the observer's onReconnect, which onError and onTimeOutError
            // call.
            options.timeout = 10000; // connection timeout
            options.reconnection = false;
            // Websocket only, so there is no long-polling fallback. The header hook below then
            // applies to the websocket handshake request.
            options.transports = new String[]{"websocket"};

            String host = jsonObject.getString("host");
            mEnxUtilityManager.d(EnxConstant.LogId, "Connecting socket with host " + host);
            String x_forwarded_host = host;
            if (!host.startsWith("http://") || !host.startsWith("https://")) {
                if (gateway != null && gateway.length() > 0) {
                    // connect through the gateway and pass the original host as X-Forwarded-Host
                    host = "https://" + gateway;
                    mSocket = IO.socket(host, options);

                    // The manager fires transport for each transport it creates, so the header
                    // hook is attached to every new transport, not just the first.
                    mSocket.io().on("transport", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            Transport transport = (Transport) args[0];

                            transport.on("requestHeaders", new Emitter.Listener() {
                                @SuppressWarnings("unchecked")
                                @Override
                                public void call(Object... args) {
                                    // Adding to the library's header map puts the header on the
                                    // outgoing handshake. Arrays.asList supplies the single-value
                                    // list the map expects.
                                    Map<String, List<String>> headers = (Map<String, List<String>>) args[0];
                                    headers.put("X-Forwarded-Host", Arrays.asList(x_forwarded_host));
                                }
                            });
                        }
                    });
                } else {
                    host = "https://" + host;
                    mSocket = IO.socket(host, options);
                }
            }

            // Every listener is registered before connect(), so no event, connect included, can
            // arrive before its handler exists.
            mSocket.on("connect", onConnect);
            mSocket.on("disconnect", onDisconnect);
            mSocket.on("connect_error", onConnectError);
            mSocket.on("connect_timeout", onTimeOutError);
            mSocket.on("media_engine_connecting", onSignalingMediaConnecting);
            mSocket.on("signaling_message_peer", onSignalingMessagePeer);
            mSocket.on("publish_me", onPublishMe);
            mSocket.on("onUpdateAttributeStream", onSignalingMessage);
            mSocket.on("onAddStream", onAddStreamListener);
            mSocket.on("onSubscribeP2P", onSubscribeP2PListener);
            mSocket.on("onPublishP2P", onPublishP2PListener);
            mSocket.on("onDataStream", onDataStreamListener);
            mSocket.on("onRemoveStream", onRemoveStreamListener);
            // subscribe and publish reuse the P2P logging listeners, so onSubscribeP2P and
            // subscribe, and likewise onPublishP2P and publish, are handled identically.
            mSocket.on("subscribe", onSubscribeP2PListener);
            mSocket.on("publish", onPublishP2PListener);
            mSocket.on("onRemoveTrack", onRemoveTrack);
            mSocket.on("unpublish_me", onUnpublishMe);
            mSocket.on("onBandwidthAlert", onBandwidthAlert);
            mSocket.on("canvasStateEvents", onCanvasStateEvent);
            mSocket.on("shareStateEvents", onShareStateEvent);
            mSocket.on("connection_failed", onConnectionFailed);
            mSocket.on("error", onError);
            mSocket.on("reconnecting", onReconnecting);
            mSocket.on("reconnect", onReconnect);
            mSocket.on("reconnected", onReconnected);
            mSocket.on("reconnect_attempt", onReconnect_attempt);
            mSocket.on("reconnect_error", onReconnect_error);
            mSocket.on("reconnect_failed", onReConnectFailed);
            mSocket.on("user-connected", onUserConnected);
            mSocket.on("user-disconnected", onUserDisconnected);
            mSocket.on("user-subscribed", onUserSubscribed);
            mSocket.on("user-unsubscribed", onUserUnsubscribed);
            mSocket.on("room-muted", onRoomMuted);
            mSocket.on("room-unmuted", onRoomUnMuted);
            mSocket.on("user-audio-muted", onUserAudioMuted);
            mSocket.on("user-audio-unmuted", onUserAudioUnMuted);
            mSocket.on("hardmute-user-audio", onUserHardAudioMuted);
            mSocket.on("hardunmute-user-audio", onUserHardAudioUnMuted);
            mSocket.on("room-record-on", roomRecordOn);
            mSocket.on("room-record-off", roomRecordOff);
            mSocket.on("room-connected", roomConnected);

            mSocket.on("active-talkers-updated", activeTalkerList);
            mSocket.on("shareStarted", screenSharedStart);
            mSocket.on("shareStopped", screenSharedStop);
            mSocket.on("user-video-muted", userMuteVideo);
            mSocket.on("user-video-unmuted", userUnMutedVideo);
            mSocket.on("hardmute-user-video", userHardMuteVideo);
            mSocket.on("hardunmute-user-video", userHardUnMutedVideo);
            mSocket.on("switch-publish-media-codec", switchPublishMediaCodec);

            mSocket.on("onSelfBandwidthAlert", onSelfBandwidthAlert);
            mSocket.on("canvasStarted", onCanvasStarted);
            mSocket.on("canvasStopped", onCanvasStopped);
            mSocket.on("onStatSubscription", onStatSubscription);

            // This is the only inbound event whose listener must answer the server's ack; see
            // onSendDataStreamToRoom.
            mSocket.on("onDataStreamToRoom", onSendDataStreamToRoom);

            mSocket.on("genericEvents", onGenericEvents);
            mSocket.on("userRoleChanged", onUserRoleChanged);
            mSocket.on("dialStateEvents", onDialStateEvents);
            mSocket.on("roomManagementEvents", onRoomManagementEvents);
            mSocket.on("room-disconnected", onRoomDisconnectEvents);

            mSocket.on("floorManagementEvents", onFloorManagementEvents);
            mSocket.on("onStreamingNotification", onStreamingNotification);

            mSocket.on("invite-breakout-room", onInvitedBreakoutRoom);
            mSocket.on("user-joined-breakout-room", onUserJoinBreakOutRoom);
            mSocket.on("breakout-room-destroyed", onBreakoutRoomDestroyed);


            mSocket.on("breakout-user-disconnected", onBreakoutRoomUserDisconnected);
            mSocket.on("user-awaited", onUserAwaited);
            // connect() returns at once. The result arrives later through onConnect,
            // onConnectError or onTimeOutError, all run on the library's event thread rather than
            // the caller's.
            mSocket.connect();

        } catch (Exception e) {
            e.printStackTrace();
            // A token without the fields read above is reported like one that failed to decode.
            if (mSocket == null && mEnxSignalingObserver != null) {
                try {
                    mEnxSignalingObserver.onRoomErrorInRoom(new JSONObject().put("msg", "Token validation failed").put("result", 1161), 0);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }

    }

    /**
     * WHile disconnect the socket, we are disconnect using this method
     */
    protected void disconnect() {
        // Holds the lock so it cannot interleave with closeSocket clearing the field. Unlike
        // closeSocket it leaves the listeners and the field in place.
        synchronized (mSocketLock) {
            if (mSocket != null) {
                mSocket.disconnect();
            }
        }
    }

    protected void closeSocket() {
        // Held like disconnect(), so a send under mSocketLock never sees the socket go away.
        synchronized (mSocketLock) {
            if (mSocket != null) {
                // off() with no arguments removes every listener first, so closing no longer
                // reaches onDisconnect or the observer.
                mSocket.off();
                mSocket.close();
                // With the field cleared, later senders return early, and only a new
                // connectSignaling makes sending possible again.
                mSocket = null;
            }
        }
    }

    /**
     * Decodes the base64 token, stores its log id and initializes the event logger if an event server is given
     *
     * @param token encoded token
     * @return decoded token, or null if decoding failed
     */
    private final String decodeToken(String token) {
        String accessToken = null;
        try {
            // Decoded with Base64.DEFAULT and read as UTF-8. Invalid base64 throws
            // IllegalArgumentException and a null token throws NullPointerException; both are
            // caught below like bad JSON.
            accessToken = new String(Base64.decode(token.getBytes(), Base64.DEFAULT), "UTF-8");
            JSONObject jsonObject = new JSONObject(accessToken);
            // logId is required: without it getString throws and the whole token is rejected. When
            // present it becomes the static tag for every later log line of the process.
            EnxConstant.LogId = jsonObject.getString("logId");
            System.out.println("logId" + EnxConstant.LogId);
            mEnxUtilityManager.d(EnxConstant.LogId, "token decoded");
            if (jsonObject.has("eventServer")) {
                if (jsonObject.getJSONObject("eventServer").has("url")) {
                    String url = jsonObject.getJSONObject("eventServer").getString("url");
                    String eventUrl = "https://" + url;
                    mEnxUtilityManager.initLogger(eventUrl, mContext);
                }
            }
        } catch (Exception e) {
            // Failure shows up only as the null return, which connectSignaling turns into a room
            // error.
            mEnxUtilityManager.d(EnxConstant.LogId, "Failed to decode token: " + e.getMessage());
            accessToken = null;
        }

        return accessToken;
    }

    /* Record related method */

    /**
     * startRecording initiates session recording
     */
    protected void startRecording() {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during startRecording");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            // With org.json, putting null removes the key, so the payload sent is an empty object.
            // stopRecording builds its payload the same way.
            object.put("to", null);
            mSocket.emit("startRecord", object, onAcknowledgeStartRecording);
            mEnxUtilityManager.d(EnxConstant.LogId, "Recording start:");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * stopRecording stops the recording
     */
    protected void stopRecording() {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during stopRecording");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("id", null);
            mSocket.emit("stopRecord", object, onAcknowledgeStopRecording);
            mEnxUtilityManager.d(EnxConstant.LogId, "Recording stop:");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* Log event related method */

    /**
     * postClientLogs will post the client logs during the room operation
     */
    protected void postClientLogs() {

        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during postClientLogs");
            return;
        }
        // Reading the log file runs on AsyncTask's shared background executor, off the caller's
        // thread. The socket is checked again under mSocketLock there, because closeSocket may
        // have cleared it in the meantime.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String logs = mEnxUtilityManager.readLogsFromFile();
                mEnxUtilityManager.d(EnxConstant.LogId, "posting client logs:");
                // An empty log is reported to the observer with code 5083 and nothing is sent. A
                // non-empty log with a null LogId is skipped without any notice.
                if (!logs.isEmpty()) {
                    if (EnxConstant.LogId != null) {
                        synchronized (mSocketLock) {
                            if (mSocket != null) {
                                mSocket.emit("clientLogPosted", EnxConstant.LogId, logs, onAcknowledgeClientLogs);
                            }
                        }
                    }
                } else {
                    mEnxSignalingObserver.onAcknowledgeFailLogs("Empty log\u00a0can not\u00a0be\u00a0send", 5083);
                }

            }
        });
    }

    /**
     * This method will process a floor request of a client
     *
     * @param processFloorRequest floor request action
     * @param clientId            targeted client id
     */
    protected void processFloorRequest(String processFloorRequest, String clientId) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during requestFloor");
            return;
        }
        // The arguments go out as clientId first and the action second, the reverse of the
        // parameter order. The reply reaches onAcknowledgeProcessFloor.
        mSocket.emit("processFloorRequest", clientId, processFloorRequest, onAcknowledgeProcessFloorRequest);
        mEnxUtilityManager.d(EnxConstant.LogId, "processFloorRequest: " + processFloorRequest + " " + clientId);
    }

    /**
     * Mutes the entire room; listeners will be notified at socket side.
     */
    protected void muteAll() {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during muteAll" + mSocket);
            return;
        }
        // Sent with only an ack and no payload. room-muted is also the name of an inbound event,
        // which this class forwards to onHardMuteRoom.
        mSocket.emit("room-muted", onAcknowledgeMuteAll);
        mEnxUtilityManager.d(EnxConstant.LogId, "muteAll: room-muted");
    }

    /**
     * Un-mutes the entire room; listeners will be notified at socket side.
     */
    protected void unMuteAll() {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during unMuteAll" + mSocket);
            return;
        }
        mSocket.emit("room-unmuted", onAcknowledgeUnMuteAll);
        mEnxUtilityManager.d(EnxConstant.LogId, "muteAll: room-unmuted");
    }

    /**
     * will be trigger from the client side
     *
     * @param clientId targeted user's clientId,
     */
    protected void muteUser(String clientId) {
        // A null clientId is refused before any JSON is built. The target goes out wrapped as a
        // clientId object, and the server's reply reaches onAcknowledgeMuteUser.
        if (mSocket == null || clientId == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during muteUser" + mSocket + " : clientId: " + clientId);
            return;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("clientId", clientId);
            mSocket.emit("hardmute-user-audio", object, onAcknowledgeMuteUser);
            mEnxUtilityManager.d(EnxConstant.LogId, "muteUser: hardmute-user-audio" + object);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * * will be trigger from the client side
     *
     * @param clientId targeted user's clientId,
     */
    protected void unMuteUser(String clientId) {
        if (mSocket == null || clientId == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "mSocket: " + mSocket + " : clientId: " + clientId);
            return;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("clientId", clientId);
            // Mirrors muteUser with the unmute event name. The reply reaches
            // onAcknowledgeUnMuteUser.
            mSocket.emit("hardunmute-user-audio", object, onAcknowledgeUnMuteUser);
            mEnxUtilityManager.d(EnxConstant.LogId, "muteUser: hardmute-user-audio" + object);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /* Stream/Media related method */

    /**
     * This event will be trigger from client side and notify all others like server and other user(s).
     */
    protected void muteSelfVideo() {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during muteSelfVideo" + mSocket);
            return;
        }
        // The self mute and unmute requests reuse the inbound event names, carry no payload, and
        // only have their acks logged.
        mSocket.emit("user-video-muted", onAcknowledgeMuteSelfVideo);
        mEnxUtilityManager.d(EnxConstant.LogId, "muteSelfVideo: user-video-muted");
    }

    /**
     * This event will be trigger from client side and notify all others like server and other user(s).
     */
    protected void unMuteSelfVideo() {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during unMuteSelfVideo" + mSocket);
            return;
        }
        mSocket.emit("user-video-unmuted", onAcknowledgeUnMuteSelfVideo);
        mEnxUtilityManager.d(EnxConstant.LogId, "unMuteSelfVideo: user-video-unmuted");
    }

    /**
     * This event will be trigger from client side and notify all others like server and other user(s).
     */
    protected void muteSelfAudio() {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during muteSelfAudio" + mSocket);
            return;
        }
        mSocket.emit("user-audio-muted", onAcknowledgeMuteSelfAudio);
        mEnxUtilityManager.d(EnxConstant.LogId, "muteSelfAudio: user-audio-muted");
    }

    /**
     * This event will be trigger from client side and notify all others like server and other user(s).
     */
    protected void unMuteSelfAudio() {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during unMuteSelfAudio" + mSocket);
            return;
        }
        mSocket.emit("user-audio-unmuted", onAcknowledgeUnMuteSelfAudio);
        mEnxUtilityManager.d(EnxConstant.LogId, "unMuteSelfAudio: user-audio-unmuted");
    }

    /**
     * Hard mutes the video of a specific user
     *
     * @param clientId targeted user's clientId
     */
    protected void hardMuteVideo(String clientId) {
        if (mSocket == null || clientId == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "mSocket: during hardmutevideo : clientId: " + clientId);
            return;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("clientId", clientId);
            // Same shape as muteUser but for video. The reply reaches onAcknowledgeHardMuteVideo.
            mSocket.emit("hardmute-user-video", object, onAcknowledgeHardMuteVideo);
            mEnxUtilityManager.d(EnxConstant.LogId, "hardMuteVideo: hardmute-user-video" + object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hard un-mutes the video of a specific user
     *
     * @param clientId targeted user's clientId
     */
    protected void hardUnMuteVideo(String clientId) {
        if (mSocket == null || clientId == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket: " + mSocket + " : clientId: " + clientId);
            return;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("clientId", clientId);
            mSocket.emit("hardunmute-user-video", object, onAcknowledgeHardUnMuteVideo);
            mEnxUtilityManager.d(EnxConstant.LogId, "hardUnMuteVideo: hardunmute-user-video" + object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Using this method client will set how many talker can talk at a given point of time of a give room
     *
     * @param talkerCount     Total number of talkers allowed
     * @param audioTalkers    Total number of audio talkers allowed
     * @param videoTalkers    Total number of video talkers allowed
     * @param talkerObserver  passed back with the acknowledgement
     */
    protected void setTalkerCount(int talkerCount, int audioTalkers, int videoTalkers, boolean talkerObserver) {
        // Returns without logging when there is no socket, unlike most senders.
        if (mSocket == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("numTalkers", talkerCount);
            object.put("numAudioTalkers", audioTalkers);
            object.put("numVideoTalkers", videoTalkers);
            // A new Ack per call captures talkerObserver, so the flag passed in comes back with
            // the reply. The three counts are sent as given, with no range checks.
            mSocket.emit("setNumberOfTalker", object, new Ack() {
                @Override
                public void call(Object... args) {
                    if (mEnxSignalingObserver != null) {
                        mEnxSignalingObserver.onAcknowledgeSetTalkerCount(talkerObserver, args);
                    }
                }
            });
            mEnxUtilityManager.d(EnxConstant.LogId, "setTalkerCount: setNumberOfTalker" + object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Using this method client will be getting how many talker can talk/allowed to talk at a given point of time of a give room
     */
    protected void getTalkerCount() {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during getTalkerCount" + mSocket);
            return;
        }
        mSocket.emit("getNumberOfTalker", onAcknowledgeGetTalkerCount);
        mEnxUtilityManager.d(EnxConstant.LogId, "getTalkerCount: getNumberOfTalker");
    }

    /**
     * Using this method client will get the maximum number of talkers that can be set
     * @param state passed back with the acknowledgement
     */
    protected void getMaxTalkers(int state) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during getMaxTalkers" + mSocket);
            return;
        }
        // state is never sent to the server. The per-call Ack captures it and passes it back to
        // onAcknowledgeMaxTalkerCount alongside the reply.
        mSocket.emit("getMaxNumberOfTalker", new Ack() {
            @Override
            public void call(Object... args) {
                if (mEnxSignalingObserver != null) {
                    mEnxSignalingObserver.onAcknowledgeMaxTalkerCount(state, args);
                }
            }
        });
        mEnxUtilityManager.d(EnxConstant.LogId, "getMaxTalkers: getMaxNumberOfTalker");
    }

    /**
     * Mutes the subscriber video of the given stream
     * @param streamId stream id
     */
    protected void subscriberVideoMute(String streamId) {
        if (mSocket == null || streamId == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket: " + mSocket + " : streamId: " + streamId);
            return;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("streamId", streamId);
            // The stream id is wrapped as a streamId object. The reply is only logged, through
            // onAcknowledgeSubscriberVideoMute.
            mSocket.emit("subscriber-video-mute", object, onAcknowledgeSubscriberVideoMute);
            mEnxUtilityManager.d(EnxConstant.LogId, "subscriberVideoMute: setNumberOfTalker" + object);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * @param videoQuality video quality param [HD/SD/LD/AUTO]
     * @param streamId     stream Id
     */
    protected void setVideoQuality(String videoQuality, String streamId) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized  during setVideoQuality" + mSocket);
            return;
        }
        // Mapping, case-insensitive: HD gives 960x720, SD gives 640x480, LD gives 320x240 and AUTO
        // gives -1x-1. Any other value keeps 0x0, which the next check rejects.
        int width = 0, height = 0;
        if (videoQuality.equalsIgnoreCase("HD")) {
            width = 960;
            height = 720;
        } else if (videoQuality.equalsIgnoreCase("SD")) {
            width = 640;
            height = 480;
        } else if (videoQuality.equalsIgnoreCase("LD")) {
            width = 320;
            height = 240;
        } else if (videoQuality.equalsIgnoreCase("AUTO")) {
            width = -1;
            height = -1;
        }

        // Zero marks an unknown quality, so sd sends 640x480 while any unrecognised name is
        // dropped. A null streamId is dropped here too, after the size is worked out.
        if (width == 0 || height == 0 || streamId == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "width: " + width + " height: " + height + " streamId: " + streamId);
            return;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("streamId", streamId);

            JSONObject msg = new JSONObject();
            msg.put("type", "updatestream");

            JSONObject config = new JSONObject();
            JSONObject video = new JSONObject();
            video.put("width", width);
            video.put("height", height);
            video.put("frameRate", 30);
            config.put("video", video);
            msg.put("config", config);
            object.put("msg", msg);
            // Sent as a signaling_message of type updatestream with frameRate fixed at 30. The
            // null ack means no reply is awaited; for example HD on stream s sends width 960,
            // height 720 for s.
            mSocket.emit("signaling_message", object, null);
            mEnxUtilityManager.d(EnxConstant.LogId, "setVideoQuality : " + object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Using this method we will be setting stats enable or disble
     *
     * @param streamId Targeted stream id
     * @param val      Boolean value[ enable/disable status]
     */
    protected void enableStats(String streamId, boolean val) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized  during enableStats: " + mSocket);
            return;
        }
        if (streamId == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "StreamId is null  during enableStats: " + mSocket);
            return;
        }

        try {
            JSONObject object = new JSONObject();
            // In group mode the id must parse as an integer, so 12 goes out as the number 12. A
            // non-numeric id throws NumberFormatException, caught below, and nothing is sent. In
            // other modes the string is sent as is.
            if (mode.equalsIgnoreCase("group")) {
                object.put("streamId", Integer.parseInt(streamId));
            } else {
                object.put("streamId", streamId);
            }

            object.put("statsEnabled", val);
            mSocket.emit("subscribeStreamStatsForClient", object, onAcknowledgeStats);
            mEnxUtilityManager.d(EnxConstant.LogId, "enableStats: " + object);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /* Core Call related or Socket related method */

    /**
     * During the socket connection, we will be creating and sending the details like token details/version, host type, advance option and
     * reconnection details
     *
     * @param key type of emit like ["token"]
     * @param ack Acknowledge
     */
    private void sendTokenToSocket(String key, Ack ack) {
        if (mSocket == null) {
            return;
        }
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            // Parsed again from the stored token each time, so the fields added here never
            // accumulate in the token string.
            JSONObject object = new JSONObject(token);
            String libVersionName = "1.9.3";
            object.put("version", libVersionName);
            object.put("sdkVersion", libVersionName);
            object.put("hostType", "Android");
            // hostVersion is the device's Android API level as a string, for example 30.
            object.put("hostVersion", String.valueOf(sdkVersion));
            object.put("advancedOptions", advancedOptions);

            // Reconnect fields are added only when the room's eventState has reconnect set to
            // reconnect_in_progress, compared without case. They reuse the ids cached by
            // roomConnected; any that are still null are dropped by put.
            if (mEnxRoom.eventState != null && mEnxRoom.eventState.has("reconnect") && mEnxRoom.eventState.getString("reconnect").equalsIgnoreCase("reconnect_in_progress")) {
                object.put("isReconnecting ", true);
                object.put("reconnectAttempt", reConnectCounter);
                object.put("oldClientIdForReconnect", clientId);
                object.put("room", roomId);
                object.put("role", role);
                object.put("name", name);
            }
            mEnxUtilityManager.d(EnxConstant.LogId, "sendTokenToSocket " + key);
            mSocket.emit(key, object, ack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param key  key parameter
     * @param data JSON data
     * @param ack  ack param
     */
    protected void sendMessageSocket(String key, Object data, Ack ack) {
        // Runs entirely under mSocketLock, so closeSocket cannot clear mSocket between the null
        // check and the emit.
        synchronized (mSocketLock) {
            if (mSocket == null) {
                mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during sendMessageSocket");
                return;
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(data);
            try {
                JSONObject object = new JSONObject(token);
                object.put("version", "1.0");
                mSocket.emit(key, object, ack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Using this method sdp related events will be sent to the server
     *
     * @param key  Trigger event key
     * @param data Data
     * @param ack  Acknowledge
     */
    protected void sendSDPSocket(String key, JSONObject data, Ack ack, String type) {
        synchronized (mSocketLock) {
            if (mSocket == null) {
                return;
            }
            // The explicit null makes the server receive the SDP object with a null second
            // argument before the ack. The lock keeps this send from racing closeSocket.
            mSocket.emit(key, data, null, ack);
        }
    }

    /**
     * Unpublishing the stream through this method
     *
     * @param eventKey trigger field
     * @param streamId stream id
     * @param ack      acknowledge
     */
    protected void unpublishStream(String eventKey, String streamId, Ack ack) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized at unpublishStream");
            return;
        }
        try {
            if (mSocket != null) {
                // The stream id goes out as a long, so 42 is sent as the number 42. A non-numeric
                // id throws NumberFormatException, caught below, and nothing is emitted.
                mSocket.emit(eventKey, Long.parseLong(streamId), ack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Using this method client will be changing the user role using this method
     *
     * @param clientId targeted user's clientId
     */
    protected void switchUserRole(String clientId) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized at switchUserRole");
            return;
        }
        if (mSocket != null) {
            // Sends the bare clientId string rather than an object. The reply reaches
            // onAcknowledgeSwitchUserRole.
            mSocket.emit("switchUserRole", clientId, onAcknowledgeSwitchUserRole);
        }

    }

    /**
     * Using this method client will be generating outbound call
     *
     * @param number   outbound number
     * @param callerId caller id
     */
    protected void makeOutboundCall(String number, String callerId) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized at makeOutboundCall");
            return;
        }
        if (mSocket != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("number", number);
                object.put("caller_id", callerId);
                // The payload has number and caller_id. A null value drops that key rather than
                // failing, so the server may receive an object with either field missing.
                mSocket.emit("makeOutboundCall", object, onAcknowledgeMakeOutboundCall);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Using this method client will be extending the time for conference
     */
    protected void extendConferenceDuration() {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized at extendConferenceDuration");
            return;
        }
        if (mSocket != null) {
            try {
                mSocket.emit("extendConferenceDuration", onAcknowledgeExtendConferenceDuration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * @param lock lock parameter
     */
    protected void lockRoom(boolean lock) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized at lockRoom");
            return;
        }
        if (mSocket != null) {
            try {
                // Both branches emit the same lockRoom event with the flag. Only the reply routing
                // differs: true goes to onAcknowledgeLockRoom and false to
                // onAcknowledgeUnLockRoom.
                if (lock) {
                    mSocket.emit("lockRoom", lock, new Ack() {
                        @Override
                        public void call(Object... args) {
                            if (mEnxSignalingObserver != null) {
                                mEnxSignalingObserver.onAcknowledgeLockRoom(args);
                            }
                        }
                    });
                } else {
                    mSocket.emit("lockRoom", lock, new Ack() {
                        @Override
                        public void call(Object... args) {
                            if (mEnxSignalingObserver != null) {
                                mEnxSignalingObserver.onAcknowledgeUnLockRoom(args);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Using this method client will be dropping users
     *
     * @param jsonObject details
     */
    protected void dropUser(JSONObject jsonObject) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized at dropUser");
            return;
        }
        if (mSocket != null) {
            try {
                // The caller's object is sent unchanged as the drop payload, and the reply reaches
                // onAcknowledgeDropUser.
                mSocket.emit("drop", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (mEnxSignalingObserver != null) {
                            mEnxSignalingObserver.onAcknowledgeDropUser(args);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * @param jsonObject details
     */
    protected void startStreaming(JSONObject jsonObject) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized at startStreaming");
            return;
        }
        if (mSocket != null) {
            try {
                // Streaming start and stop pass the caller's object through unchanged. Each call
                // creates its own Ack that forwards the reply to the matching observer method.
                mSocket.emit("startStreaming", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (mEnxSignalingObserver != null) {
                            mEnxSignalingObserver.onAcknowledgeStreamingStart(args);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param jsonObject details
     */
    protected void stopStreaming(JSONObject jsonObject) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized at stopStreaming");
            return;
        }
        if (mSocket != null) {
            try {
                mSocket.emit("stopStreaming", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (mEnxSignalingObserver != null) {
                            mEnxSignalingObserver.onAcknowledgeStreamingStop(args);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Using this method client will ping back to the server.
     */
    protected void pingBack() {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized at pingBack");
            return;
        }
        if (mSocket != null) {
            try {
                // No payload. The server's answer reaches onAcknowledgePingBack through a new Ack
                // each call.
                mSocket.emit("pingBack", new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (mEnxSignalingObserver != null) {
                            mEnxSignalingObserver.onAcknowledgePingBack(args);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * @param jsonObject details
     */
    protected void startClientUsage(JSONObject jsonObject) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized at startClientUsage");
            return;
        }
        if (mSocket != null) {
            try {
                // Client usage start and stop follow the streaming pattern: the object is sent
                // unchanged and the reply goes to a matching observer method.
                mSocket.emit("startClientUsage", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (mEnxSignalingObserver != null) {
                            mEnxSignalingObserver.onAcknowledgeStartClientUsage(args);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param jsonObject details
     */
    protected void stopClientUsage(JSONObject jsonObject) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized at stopClientUsage");
            return;
        }
        if (mSocket != null) {
            try {
                mSocket.emit("stopClientUsage", jsonObject, new Ack() {
                    @Override
                    public void call(Object... args) {
                        if (mEnxSignalingObserver != null) {
                            mEnxSignalingObserver.onAcknowledgeStopClientUsage(args);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Generic sender whose reply lands in onAcknowledgeInRoom, the same callback as the token
     * handshake. A missing socket makes it return without logging.
     */
    protected void emitEvent(String type, JSONObject messageToPublish) {
        if (mSocket == null) {
            return;
        }
        mSocket.emit(type, messageToPublish, onAcknowledge);
    }

    /**
     * Here the caller supplies the ack, so replies reach the observer only if that ack forwards
     * them.
     */
    protected void emitEvent(String type, JSONObject messageToPublish, Ack ack) {
        if (mSocket == null) {
            return;
        }
        mSocket.emit(type, messageToPublish, ack);
    }

    /* User/group message send related method */

    /**
     * @param key  event name
     * @param data data
     */
    protected void sendMessage(String key, JSONObject data) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during sendMessage");
            return;
        }

        // The null ack makes this fire-and-forget: no reply is handled.
        mSocket.emit(key, data, null);
    }

    /**
     * Private message or data in the room level we are using this method
     *
     * @param data Data
     */
    protected void sendPrivateMessage(JSONObject data) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during sendPrivateMessage");
            return;
        }
        mSocket.emit("sendDataStreamToRoom", data, new Ack() {
            @Override
            public void call(Object... args) {
                try {
                    // A null first reply argument is logged as a failure event, named by the
                    // payload's type: chat or user_data. The reply reaches the observer either
                    // way. A payload without type throws JSONException here, and the observer is
                    // then not told.
                    if (args[0] == null) {
                        if (data.getString("type").equalsIgnoreCase("chat")) {
                            mEnxUtilityManager.eventLogging("socket-event", EnxUtilityManager.LogsLavel.ERROR, "event_send_message_failed", data);
                        } else if (data.getString("type").equalsIgnoreCase("user_data")) {
                            mEnxUtilityManager.eventLogging("socket-event", EnxUtilityManager.LogsLavel.ERROR, "event_send_data_failed", data);
                        }
                    }
                    if (mEnxSignalingObserver != null) {
                        mEnxSignalingObserver.onAcknowledgeSendMessage(args);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This method will be called whenever we are posting any logs.[Analytics]
     *
     * @param parameter logs
     */
    protected void socketEnxLogEmit(JSONObject parameter) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during socketEnxLogEmit");
            return;
        }
        mSocket.emit("logClientEvents", parameter, new Ack() {
            @Override
            public void call(Object... args) {
                // The server's reply is logged under a fixed tag rather than LogId, separate from
                // the local log line written after the emit.
                mEnxUtilityManager.d("responselogClientEvents", args[0].toString());
            }
        });

        mEnxUtilityManager.d(EnxConstant.LogId, parameter.toString());
    }

    /**
     * @param value   whether reconnection is allowed
     * @param attempt attempt param
     */
    protected void setReconnectAttempt(boolean value, int attempt) {
        // Stores both values as given, with no validation, so a zero or negative attempt count is
        // kept.
        allowReconnect = value;
        reConnectAttempt = attempt;
    }

    /**
     * Notify when change the resolution
     *
     * @param value enable/disable notification
     */
    protected void setVideoResolutionChange(boolean value) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during startRecording");
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            // With value true the emit sends
            // [{"id":"notify-video-resolution-change","enable":true}] to setAdvancedOptions, and
            // the reply reaches OnGenericEvents.
            jsonObject.put("id", "notify-video-resolution-change");
            jsonObject.put("enable", value);
            jsonArray.put(jsonObject);
            mSocket.emit("setAdvancedOptions", jsonArray, onAckSetVideoResolutionChange);
            mEnxUtilityManager.d(EnxConstant.LogId, "setVideoResolutionChange:");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set Advance options
     *
     * @param jsonObject json
     */
    protected void setAdvanceOption(JSONObject jsonObject) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during setAdvanceOption");
        }
        try {
            JSONArray jsonArray = new JSONArray();
            // The one option is wrapped in an array, the same shape setVideoResolutionChange
            // sends.
            jsonArray.put(jsonObject);
            mSocket.emit("setAdvancedOptions", jsonArray, onAckSetVideoResolutionChange);
            mEnxUtilityManager.d(EnxConstant.LogId, "setAdvanceOptionChange:");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Requests the advanced options
     */
    protected void getVideoResolutionChange() {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during startRecording");
            return;
        }
        // No payload. The current advanced options come back through onAckGetVideoResolutionChange
        // to OnGetAdvancedOptions.
        mSocket.emit("getAdvancedOptions", onAckGetVideoResolutionChange);
        mEnxUtilityManager.d(EnxConstant.LogId, "getVideoResolutionChange:");
    }

    /**
     * Request for creating the breakout room
     *
     * @param jsonObject details
     */
    protected void requestForCreateBreakOutRoom(JSONObject jsonObject) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during requestForCreateBreakOutRoom");
            return;
        }
        // Creating a room and creating with invitations are separate events, and their replies
        // reach separate observer methods.
        mSocket.emit("create-breakout-room", jsonObject, onAckCreateBreakoutRoom);
        mEnxUtilityManager.d(EnxConstant.LogId, "requestForCreateBreakOutRoom:");
    }

    /**
     * Request for creating and invite breakout room
     *
     * @param jsonObject details
     */
    protected void requestForCreateAndInviteBreakOutRoom(JSONObject jsonObject) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during requestForCreateBreakOutRoom");
            return;
        }
        mSocket.emit("create-invite-breakout-room", jsonObject, onAckCreateAndInviteBreakoutRoom);
        mEnxUtilityManager.d(EnxConstant.LogId, "requestForCreateBreakOutRoom:");
    }

    /**
     * Request for joining the breakout room
     *
     * @param jsonObject    details
     * @param streamDetails JSON format
     */
    protected void requestForJoinBreakOutRoom(JSONObject jsonObject, JSONObject streamDetails) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during requestForCreateBreakOutRoom");
            return;
        }
        mSocket.emit("join-breakout-room", jsonObject, onAckJoinBreakoutRoom);
        mEnxUtilityManager.d(EnxConstant.LogId, "requestForCreateBreakOutRoom:");
    }

    /**
     * Allow to invite for breakout room
     *
     * @param jsonObject details
     */
    protected void requestForinviteToBreakOutRoom(JSONObject jsonObject) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during requestForCreateBreakOutRoom");
            return;
        }
        mSocket.emit("invite-breakout-room", jsonObject, onAckInviteBreakoutRoom);
        mEnxUtilityManager.d(EnxConstant.LogId, "requestForCreateBreakOutRoom:");
    }

    /**
     * Allow to pause for breakout room
     *
     * @param jsonObject details
     */
    protected void requestForPause(JSONObject jsonObject) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during requestForCreateBreakOutRoom");
            return;
        }
        // Emits the same muteRoom event as requestForMuteRoom. Only the Ack, and so the observer
        // method, differs.
        mSocket.emit("muteRoom", jsonObject, onAckPauseBreakoutRoom);
        mEnxUtilityManager.d(EnxConstant.LogId, "requestForCreateBreakOutRoom:");
    }

    /**
     * Allow to resume breakout room
     *
     * @param jsonObject details
     */
    protected void requestForResume(JSONObject jsonObject) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during requestForCreateBreakOutRoom");
            return;
        }
        // Emits unMuteRoom like requestForUnMuteRoom and is told apart only by its Ack.
        mSocket.emit("unMuteRoom", jsonObject, onAckResumeBreakoutRoom);
        mEnxUtilityManager.d(EnxConstant.LogId, "requestForCreateBreakOutRoom:");
    }

    /**
     * request for mute the breakout room
     *
     * @param jsonObject details
     */
    protected void requestForMuteRoom(JSONObject jsonObject) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during requestForCreateBreakOutRoom");
            return;
        }
        mSocket.emit("muteRoom", jsonObject, onAckMuteRoomForBreakoutRoom);
        mEnxUtilityManager.d(EnxConstant.LogId, "requestForCreateBreakOutRoom:");
    }

    /**
     * Allow to un mute the  breakout room
     *
     * @param jsonObject details
     */
    protected void requestForUnMuteRoom(JSONObject jsonObject) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during requestForCreateBreakOutRoom");
            return;
        }
        mSocket.emit("unMuteRoom", jsonObject, onAckUnMuteRoomForBreakoutRoom);
        mEnxUtilityManager.d(EnxConstant.LogId, "requestForCreateBreakOutRoom:");
    }

    /**
     * approveAwaitedUser
     *
     * @param clientId c id
     */
    protected void approveAwaitedUser(String clientId) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during requestForCreateBreakOutRoom");
            return;
        }
        // Approval and denial both send the bare clientId string, under user-allowed or
        // user-denied, each with its own Ack.
        mSocket.emit("user-allowed", clientId, onAckUserAllowed);
        mEnxUtilityManager.d(EnxConstant.LogId, "approveAwaitedUser:");
    }

    /**
     * deny Awaited User
     *
     * @param clientId client id
     */
    protected void denyAwaitedUser(String clientId) {
        if (mSocket == null) {
            mEnxUtilityManager.d(EnxConstant.LogId, "Socket is not initialized during requestForCreateBreakOutRoom");
            return;
        }
        mSocket.emit("user-denied", clientId, onAckUserDenied);
        mEnxUtilityManager.d(EnxConstant.LogId, "denyAwaitedUser:");
    }
}
