// Stand-in for the room server (signaling and media server) that the library connects to.
// A socket.io 4 server over HTTPS/WSS with a self-signed certificate made at start. It keeps
// rooms of connected clients (the token names room, user name and role), hands out client and
// stream ids, answers each request ({result: 0, msg} or an error result) and sends the matching
// notification to the room or to the target. It also serves the event-log endpoints
// (GET /events, POST /logs, GET /logs). Used by the tests and the example only.
//
// Start: node server.js [port]   (port 0 or none: any free port). The first stdout line is
// "PORT <port> CERT <certificate file>". It stops on SIGTERM or when its stdin closes.
'use strict';

const fs = require('fs');
const os = require('os');
const path = require('path');
const https = require('https');
const { execFileSync } = require('child_process');
const { Server } = require('socket.io');

const certDir = process.env.CERT_DIR || fs.mkdtempSync(path.join(os.tmpdir(), 'room-server-'));
fs.mkdirSync(certDir, { recursive: true });
const keyFile = path.join(certDir, 'key.pem');
const certFile = path.join(certDir, 'cert.pem');
if (!fs.existsSync(certFile)) {
  execFileSync('openssl', ['req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-keyout', keyFile, '-out', certFile,
    '-days', '3650', '-subj', '/CN=localhost', '-addext', 'subjectAltName=DNS:localhost,IP:127.0.0.1'], { stdio: 'ignore' });
}

// The event catalog that clients load into their custom events: one entry per event name.
const EVENT_NAMES = ['event_ice_failed', 'event_stream_subscribe_failed', 'event_stream_unsubscribe_failed',
  'event_socket_connect_failed', 'event_stream_publish_failed', 'event_stream_unpublish_failed',
  'event_start_recording_failed', 'event_stop_recording_failed', 'event_send_message_failed',
  'event_send_data_failed', 'event_media_access_denied', 'event_gum_failed', 'event_audio_device_access_failed',
  'event_video_device_access_failed', 'event_set_local_description', 'event_set_remote_description'];
const eventLogs = [];

const httpsServer = https.createServer({ key: fs.readFileSync(keyFile), cert: fs.readFileSync(certFile) }, (req, res) => {
  const reply = (code, body) => {
    res.writeHead(code, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(body));
  };
  if (req.method === 'GET' && req.url === '/events') {
    const catalog = {};
    EVENT_NAMES.forEach((name, i) => { catalog[name] = { id: 1000 + i, name }; });
    return reply(200, catalog);
  }
  if (req.url === '/logs' && req.method === 'POST') {
    let body = '';
    req.on('data', (chunk) => { body += chunk; });
    req.on('end', () => {
      try {
        eventLogs.push({ eventToken: req.headers.eventtoken || null, log: JSON.parse(body) });
        reply(200, { result: 0, msg: 'logged' });
      } catch (e) {
        reply(400, { result: 1, msg: 'bad json' });
      }
    });
    return undefined;
  }
  if (req.url === '/logs' && req.method === 'GET') {
    return reply(200, eventLogs);
  }
  // What the room holds, for the tests: its streams with the quality and video mutes asked for.
  if (req.method === 'GET' && req.url.startsWith('/rooms/')) {
    const room = rooms.get(decodeURIComponent(req.url.substring(7)));
    if (!room) return reply(404, { result: 404, msg: 'no such room' });
    return reply(200, { streams: [...room.streams.values()].map((s) => ({ id: String(s.id), requestedQuality: s.requestedQuality || null,
      subscriberVideoMuted: [...(s.subscriberVideoMuted || [])] })), clientLogs: room.clientLogs, clientEvents: room.clientEvents });
  }
  // The media server's network notices (bandwidth, share and canvas states, codec switches) come
  // from conditions this stand-in does not have: POST /emit {room, event, data} sends one to a room.
  if (req.method === 'POST' && req.url === '/emit') {
    let body = '';
    req.on('data', (chunk) => { body += chunk; });
    req.on('end', () => {
      const notice = JSON.parse(body);
      const room = rooms.get(notice.room);
      if (room) room.clients.forEach((c) => c.socket.emit(notice.event, notice.data));
      reply(room ? 200 : 404, { result: room ? 0 : 404, clients: room ? room.clients.size : 0 });
    });
    return undefined;
  }
  return reply(404, { result: 404, msg: 'not found' });
});

const io = new Server(httpsServer, { transports: ['websocket'] });
const rooms = new Map(); // name -> room
// Ids count on from the start time, so a new client never takes the id that a client reconnecting
// from an earlier run of the server still holds.
let nextClientId = Date.now();
let nextRecordingId = 1;
let nextStreamId = 101;

function getRoom(name, settings, parent) {
  if (!rooms.has(name)) {
    rooms.set(name, {
      name, settings: settings || {}, parent: parent || null, clients: new Map(), awaited: new Map(),
      streams: new Map(), locked: false, recording: false, pinned: new Set(), clientLogs: [], clientEvents: []
    });
  }
  return rooms.get(name);
}

const ok = (msg, extra) => Object.assign({ result: 0, msg }, extra || {});
const refused = (result, msg) => ({ result, msg });
const reply = (cb, body) => { if (typeof cb === 'function') cb(body); };
const others = (room, client) => [...room.clients.values()].filter((c) => c !== client);
const toRoom = (room, event, data, except) => others(room, except).forEach((c) => c.socket.emit(event, data));
const moderators = (room) => [...room.clients.values()].filter((c) => c.role === 'moderator');

function streamInfo(s) {
  return {
    id: String(s.id), clientId: s.clientId, audio: s.audio, video: s.video, data: s.data, screen: s.screen,
    canvas: s.canvas, audioMuted: s.audioMuted, videoMuted: s.videoMuted,
    attributes: Object.assign({}, s.attributes, { name: s.name, canvasType: s.canvasType })
  };
}

// Each client hears the main streams of the others, as many as its own talker count allows.
function updateTalkers(room) {
  room.clients.forEach((client) => {
    const activeList = [...room.streams.values()]
      .filter((s) => s.ready && s.clientId !== client.id && !s.screen && !s.canvas)
      .slice(0, client.talkers)
      .map((s) => ({
        streamId: String(s.id), clientId: s.clientId, name: s.name, pinned: room.pinned.has(s.clientId),
        mediatype: s.video && !s.videoMuted ? 'audiovideo' : 'audio', videoaspectratio: '4:3', videomuted: s.videoMuted
      }));
    client.socket.emit('active-talkers-updated', { active: true, activeList });
  });
}

function tokenFor(roomName, name, role, host) {
  const parent = rooms.get(roomName);
  return Buffer.from(JSON.stringify({
    logId: 'breakout-' + roomName, host, secure: true, room: roomName, name, role,
    roomMeta: JSON.stringify({ settings: JSON.stringify(parent.settings) })
  })).toString('base64');
}

function joinRoom(room, client) {
  room.clients.set(client.id, client);
  client.socket.emit('room-connected', {
    clientId: client.id, id: room.name, mode: room.settings.mode,
    user: { clientId: client.id, name: client.name, role: client.role },
    userList: others(room, client).map((c) => ({ clientId: c.id, name: c.name, role: c.role })),
    streams: [...room.streams.values()].filter((s) => s.ready).map(streamInfo),
    subscription: client.subscription || {}
  });
  if (client.role === 'moderator') {
    room.awaited.forEach((a) => client.socket.emit('user-awaited', { clientId: a.id, name: a.name }));
  }
  toRoom(room, 'user-connected', { clientId: client.id, name: client.name, role: client.role }, client);
  if (room.parent) {
    moderators(rooms.get(room.parent)).forEach((m) => m.socket.emit('user-joined-breakout-room', { clientId: client.id, name: client.name, room_id: room.name }));
  }
  updateTalkers(room);
}

function removeStream(room, s) {
  room.streams.delete(s.id);
  room.clients.forEach((c) => c.subscriptions.delete(s.id));
  if (s.screen) toRoom(room, 'shareStopped', { clientId: s.clientId, streamId: String(s.id) }, null);
  if (s.canvas) toRoom(room, 'canvasStopped', { clientId: s.clientId, streamId: String(s.id), canvasType: s.canvasType }, null);
  toRoom(room, 'onRemoveStream', { id: String(s.id) }, null);
  updateTalkers(room);
}

function leave(client, cause) {
  const room = client.room;
  if (!room || !room.clients.has(client.id)) {
    if (room) room.awaited.delete(client.id);
    return;
  }
  room.clients.delete(client.id);
  [...room.streams.values()].filter((s) => s.clientId === client.id).forEach((s) => removeStream(room, s));
  toRoom(room, 'user-disconnected', { clientId: client.id, name: client.name, cause }, null);
  if (room.parent && rooms.has(room.parent)) {
    const parent = rooms.get(room.parent);
    moderators(parent).forEach((m) => m.socket.emit('breakout-user-disconnected', { clientId: client.id, room_id: room.name }));
  }
}

// Ends a client's membership from the server side: room-disconnected, then the socket closes.
function dropClient(client, cause, msg) {
  client.socket.emit('room-disconnected', { cause, msg, result: 0 });
  leave(client, cause);
  setTimeout(() => client.socket.disconnect(true), 200);
}

io.on('connection', (socket) => {
  const client = { id: null, socket, subscriptions: new Set(), room: null, options: [], stats: new Map(), talkers: 6 };
  const host = socket.handshake.headers.host;

  // A request that only a moderator may make: refused with the given result otherwise.
  const moderated = (result, handler) => (...args) => {
    const cb = args[args.length - 1];
    if (client.role !== 'moderator') return reply(cb, refused(result, 'Unauthorised: moderator only'));
    return handler(...args);
  };

  socket.on('token', (data, cb) => {
    if (!data || !data.room || !data.name || !data.role) return reply(cb, refused(4101, 'Token rejected'));
    let settings = {};
    try { settings = JSON.parse(JSON.parse(data.roomMeta).settings); } catch (e) { settings = {}; }
    const parentName = data.room.includes('-br-') ? data.room.split('-br-')[0] : null;
    const room = getRoom(data.room, settings, parentName);
    client.id = data['isReconnecting '] && data.oldClientIdForReconnect ? data.oldClientIdForReconnect : 'c' + nextClientId++;
    client.name = data.name;
    client.role = data.role;
    client.room = room;
    client.subscription = data.subscription;
    client.options = data.advancedOptions || [];
    if (room.locked && client.role !== 'moderator') return reply(cb, refused(4118, 'Room is locked'));
    if (settings.knock && client.role !== 'moderator') {
      room.awaited.set(client.id, client);
      reply(cb, ok('Waiting for moderator approval', { awaited: true }));
      moderators(room).forEach((m) => m.socket.emit('user-awaited', { clientId: client.id, name: client.name }));
      return undefined;
    }
    reply(cb, ok('success'));
    return joinRoom(room, client);
  });

  socket.on('publish', (options, _unused, cb) => {
    const room = client.room;
    if (!room || !room.clients.has(client.id)) return reply(cb, refused(1171, 'Not in a room'));
    const s = {
      id: nextStreamId++, clientId: client.id, name: client.name, audio: !!options.audio, video: !!options.video,
      data: !!options.data, screen: !!options.screen, canvas: !!options.canvas, canvasType: options.canvasType || '',
      audioMuted: !!options.audioMuted, videoMuted: !!options.videoMuted, attributes: options.attributes || {}, ready: false
    };
    room.streams.set(s.id, s);
    return reply(cb, ok('published', { id: String(s.id) }));
  });

  socket.on('subscribe', (options, _unused, cb) => {
    const room = client.room;
    const s = room && room.streams.get(Number(options.streamId));
    if (!s) return reply(cb, refused(1172, 'Stream not found'));
    client.subscriptions.add(s.id);
    return reply(cb, ok('subscribed', { streamId: String(s.id) }));
  });

  // Offers are answered as the media server would: a publisher's tracks are received, a
  // subscriber receives the published stream's audio and video.
  socket.on('signaling_message', (message) => {
    const room = client.room;
    const s = room && room.streams.get(Number(message.streamId));
    if (!s || !message.msg) return;
    if (message.msg.type === 'updatestream') {
      s.requestedQuality = message.msg.config;
      return;
    }
    if (message.msg.type !== 'offer') return;
    let sdp = 'v=0\n';
    if (s.clientId === client.id) {
      message.msg.sdp.split('\n').filter((l) => l.startsWith('m=')).forEach((l) => {
        sdp += l.replace(/ sendonly$/, ' recvonly') + '\n';
      });
    } else {
      if (s.audio) sdp += `m=audio ${s.id}-audio ${s.id} sendonly\n`;
      if (s.video) sdp += `m=video ${s.id}-video ${s.id} sendonly\n`;
    }
    socket.emit('media_engine_connecting', { streamId: String(s.id), mess: { type: 'answer', sdp } });
    if (s.clientId !== client.id) updateTalkers(room);
    if (s.clientId === client.id && !s.ready) {
      s.ready = true;
      toRoom(room, 'onAddStream', streamInfo(s), client);
      if (s.screen) toRoom(room, 'shareStarted', { clientId: client.id, streamId: String(s.id), name: client.name }, client);
      if (s.canvas) toRoom(room, 'canvasStarted', { clientId: client.id, streamId: String(s.id), name: client.name, canvasType: s.canvasType }, client);
      updateTalkers(room);
    }
  });

  const unpublish = (streamId, cb) => {
    const room = client.room;
    const s = room && room.streams.get(Number(streamId));
    if (!s || s.clientId !== client.id) return reply(cb, refused(1173, 'Not your stream'));
    removeStream(room, s);
    return reply(cb, ok('unpublished', { streamId: String(streamId) }));
  };
  socket.on('unpublish', unpublish);
  socket.on('unsubscribe', (streamId, cb) => {
    client.subscriptions.delete(Number(streamId));
    reply(cb, ok('unsubscribed', { streamId: String(streamId) }));
  });

  socket.on('sendDataStream', (param) => {
    if (client.room) toRoom(client.room, 'onDataStream', { id: String(param.id), msg: param.msg, clientId: client.id }, client);
  });

  socket.on('sendDataStreamToRoom', (data, cb) => {
    const room = client.room;
    if (!room) return reply(cb, null);
    const targets = data.to === 'all' ? others(room, client) : others(room, client).filter((c) => (data.to || []).includes(c.id));
    if (targets.length === 0) return reply(cb, null);
    targets.forEach((c) => c.socket.emit('onDataStreamToRoom', data, () => {}));
    return reply(cb, ok('Data sent', { type: data.type, receivers: targets.length }));
  });

  // Self mute notices go to everyone else.
  ['user-audio-muted', 'user-audio-unmuted', 'user-video-muted', 'user-video-unmuted'].forEach((event) => {
    socket.on(event, (cb) => {
      const room = client.room;
      if (!room) return;
      const s = [...room.streams.values()].find((x) => x.clientId === client.id && !x.screen && !x.canvas);
      if (s && event.startsWith('user-audio')) s.audioMuted = event === 'user-audio-muted';
      if (s && event.startsWith('user-video')) s.videoMuted = event === 'user-video-muted';
      toRoom(room, event, { clientId: client.id, name: client.name, streamId: s ? String(s.id) : null }, client);
      reply(cb, ok(event));
    });
  });

  // Hard mute of one user's audio or video: the target is told, the moderator gets the ack.
  [['hardmute-user-audio', 5009], ['hardunmute-user-audio', 5010], ['hardmute-user-video', 5011], ['hardunmute-user-video', 5012]].forEach(([event, code]) => {
    socket.on(event, moderated(code, (data, cb) => {
      const target = client.room.clients.get(data.clientId);
      if (!target) return reply(cb, refused(1174, 'User not found'));
      target.socket.emit(event, { clientId: target.id, moderatorId: client.id });
      return reply(cb, ok(event, { clientId: target.id }));
    }));
  });

  socket.on('room-muted', moderated(5001, (cb) => {
    toRoom(client.room, 'room-muted', { moderatorId: client.id }, client);
    reply(cb, ok('Room muted', { clientId: client.id }));
  }));
  socket.on('room-unmuted', moderated(5002, (cb) => {
    toRoom(client.room, 'room-unmuted', { moderatorId: client.id }, client);
    reply(cb, ok('Room unmuted', { clientId: client.id }));
  }));

  socket.on('startRecord', moderated(5003, (data, cb) => {
    const room = client.room;
    if (room.recording) return reply(cb, refused(5004, 'Recording already in progress'));
    room.recording = 'rec-' + room.name + '-' + nextRecordingId++;
    reply(cb, ok('Recording started', { recordingId: room.recording }));
    return toRoom(room, 'room-record-on', { ownerId: client.id, recordingId: room.recording, autoRecording: false }, null);
  }));
  socket.on('stopRecord', moderated(5003, (data, cb) => {
    const room = client.room;
    if (!room.recording) return reply(cb, refused(5005, 'Recording not started'));
    const recordingId = room.recording;
    room.recording = false;
    reply(cb, ok('Recording stopped', { recordingId }));
    return toRoom(room, 'room-record-off', { ownerId: client.id, recordingId, autoRecording: false }, null);
  }));

  socket.on('startStreaming', moderated(5006, (data, cb) => {
    reply(cb, ok('Streaming started', { rtmpDetails: data }));
    toRoom(client.room, 'onStreamingNotification', { type: 'streaming-started', clientId: client.id }, null);
  }));
  socket.on('stopStreaming', moderated(5006, (data, cb) => {
    reply(cb, ok('Streaming stopped'));
    toRoom(client.room, 'onStreamingNotification', { type: 'streaming-stopped', clientId: client.id }, null);
  }));

  // Floor control (lecture mode): a participant's request, cancel and finish go to the
  // moderators; a moderator's grant, deny and release go to the participant.
  socket.on('processFloorRequest', (clientId, action, cb) => {
    const room = client.room;
    const refuse = (result, msg) => reply(cb, Object.assign(refused(result, msg), { request: action }));
    if (!room || room.settings.mode !== 'lecture') return refuse(4201, 'Floor control is only for lecture mode');
    const moderatorAction = ['grantFloor', 'denyFloor', 'releaseFloor'].includes(action);
    if (moderatorAction !== (client.role === 'moderator')) return refuse(4202, 'Unauthorised floor request');
    const types = { requestFloor: 'floorRequested', cancelFloor: 'floorCancelled', finishFloor: 'floorFinished',
      grantFloor: 'floorGranted', denyFloor: 'floorDenied', releaseFloor: 'floorReleased' };
    if (!types[action]) return refuse(4203, 'Unknown floor request');
    const targets = moderatorAction ? [room.clients.get(clientId)].filter(Boolean) : moderators(room);
    targets.forEach((t) => t.socket.emit('floorManagementEvents', { type: types[action], clientId, name: client.name }));
    return reply(cb, ok(action, { request: action, clientId }));
  });

  socket.on('setNumberOfTalker', (data, cb) => {
    const room = client.room;
    if (!room) return reply(cb, refused(1171, 'Not in a room'));
    if (data.numTalkers < 0 || data.numTalkers > 12) return reply(cb, refused(4301, 'Talker count out of range'));
    client.talkers = data.numTalkers;
    reply(cb, ok('Talker count set', { numTalkers: client.talkers }));
    return updateTalkers(room);
  });
  socket.on('getNumberOfTalker', (cb) => reply(cb, ok('Talker count', { numTalkers: client.talkers })));
  socket.on('getMaxNumberOfTalker', (cb) => reply(cb, ok('Max talkers', { numTalkers: 12 })));

  socket.on('lockRoom', moderated(4119, (lock, cb) => {
    client.room.locked = lock;
    reply(cb, ok(lock ? 'Room locked' : 'Room unlocked'));
    toRoom(client.room, 'roomManagementEvents', { type: lock ? 'room-locked' : 'room-unlocked', clientId: client.id, lockRoom: lock }, null);
  }));
  socket.on('drop', moderated(4120, (data, cb) => {
    const dropped = (data.clients || []).map((id) => client.room.clients.get(id)).filter(Boolean);
    dropped.forEach((c) => dropClient(c, 'dropped', 'You have been dropped by the moderator'));
    reply(cb, ok('Users dropped', { clients: dropped.map((c) => c.id) }));
  }));
  socket.on('destroy', moderated(4121, (data, cb) => {
    reply(cb, ok('Room destroyed'));
    [...client.room.clients.values()].forEach((c) => dropClient(c, 'destroyed', 'The room has been destroyed'));
    rooms.delete(client.room.name);
  }));
  socket.on('extendConferenceDuration', moderated(4122, (cb) => {
    client.room.extended = (client.room.extended || 0) + 10;
    reply(cb, ok('Conference extended', { extended: Date.now(), extendableDuration: client.room.extended }));
    toRoom(client.room, 'roomManagementEvents', { type: 'conference-remaining-duration', displayMessage: 10 + client.room.extended }, null);
  }));
  const pin = (type, add) => moderated(4123, (data, cb) => {
    (data.clients || []).forEach((id) => (add ? client.room.pinned.add(id) : client.room.pinned.delete(id)));
    reply(cb, ok(type, { clients: data.clients }));
    toRoom(client.room, 'roomManagementEvents', { type: 'pinned-users', clientIds: [...client.room.pinned] }, null);
    updateTalkers(client.room);
  });
  socket.on('pinUsers', pin('pinUsers', true));
  socket.on('unpinUsers', pin('unpinUsers', false));
  socket.on('switchUserRole', moderated(4124, (clientId, cb) => {
    const target = client.room.clients.get(clientId);
    if (!target) return reply(cb, refused(1174, 'User not found'));
    target.role = 'moderator';
    client.role = 'participant';
    reply(cb, ok('Role switched', { clientId }));
    toRoom(client.room, 'userRoleChanged', { clientId: target.id, roleType: 'moderator' }, null);
    return toRoom(client.room, 'userRoleChanged', { clientId: client.id, roleType: 'participant' }, null);
  }));
  socket.on('makeOutboundCall', moderated(4125, (data, cb) => {
    if (!data.number) return reply(cb, refused(4126, 'No number to dial'));
    reply(cb, ok('Call initiated', { number: data.number, callerId: data.caller_id }));
    return ['initiated', 'ringing', 'connected'].forEach((status, i) => setTimeout(() => socket.emit('dialStateEvents', { number: data.number, status }), 50 * (i + 1)));
  }));
  socket.on('user-allowed', moderated(4127, (clientId, cb) => {
    const awaited = client.room.awaited.get(clientId);
    if (!awaited) return reply(cb, refused(1174, 'User not found'));
    client.room.awaited.delete(clientId);
    reply(cb, ok('User allowed', { clientId }));
    return joinRoom(client.room, awaited);
  }));
  socket.on('user-denied', moderated(4128, (clientId, cb) => {
    const awaited = client.room.awaited.get(clientId);
    if (!awaited) return reply(cb, refused(1174, 'User not found'));
    client.room.awaited.delete(clientId);
    reply(cb, ok('User denied', { clientId }));
    return dropClient(awaited, 'denied', 'The moderator denied your entry');
  }));

  socket.on('subscribeStreamStatsForClient', (data, cb) => {
    const s = client.room && client.room.streams.get(Number(data.streamId));
    if (!s) return reply(cb, refused(1172, 'Stream not found'));
    reply(cb, ok(data.statsEnabled ? 'Stats enabled' : 'Stats disabled', { streamId: String(s.id) }));
    // While enabled, the stream's stats come every half second.
    clearInterval(client.stats.get(s.id));
    client.stats.delete(s.id);
    if (data.statsEnabled) {
      const send = () => socket.emit('onStatSubscription', { streamId: String(s.id), clientId: s.clientId, audio: s.audio, video: s.video, videoMuted: s.videoMuted });
      send();
      client.stats.set(s.id, setInterval(send, 500));
    }
    return undefined;
  });
  socket.on('subscriber-video-mute', (data, cb) => {
    const s = client.room && client.room.streams.get(Number(data.streamId));
    if (!s) return reply(cb, refused(1172, 'Stream not found'));
    s.subscriberVideoMuted = (s.subscriberVideoMuted || new Set()).add(client.id);
    return reply(cb, ok('Subscriber video muted', { streamId: data.streamId }));
  });

  socket.on('setAdvancedOptions', (options, cb) => {
    (options || []).forEach((o) => {
      client.options = client.options.filter((x) => x.id !== o.id).concat([o]);
    });
    reply(cb, ok('Advanced options set', { id: 'advanced-options', options: client.options }));
  });
  socket.on('getAdvancedOptions', (cb) => reply(cb, ok('Advanced options', { options: client.options })));

  socket.on('clientLogPosted', (logId, logs, cb) => {
    if (client.room) client.room.clientLogs.push({ logId, logs });
    reply(cb, ok('Logs uploaded', { logId, size: String(logs).length }));
  });
  socket.on('logClientEvents', (event, cb) => {
    if (client.room) client.room.clientEvents.push(event);
    reply(cb, ok('Event logged', { eventType: event && event.eventType, count: client.room ? client.room.clientEvents.length : 0 }));
  });

  socket.on('pingBack', (cb) => reply(cb, ok('ping', { clientId: client.id })));
  socket.on('startClientUsage', (data, cb) => reply(cb, ok('Client usage started', Object.assign({ clientId: client.id }, data))));
  socket.on('stopClientUsage', (data, cb) => reply(cb, ok('Client usage stopped', Object.assign({ clientId: client.id }, data))));

  // Breakout rooms live beside the parent room as "<parent>-br-<n>". One created with a duration
  // (seconds) ends after it: the parent room hears breakout-room-destroyed and its users leave it.
  const createBreakouts = (data) => {
    const parent = client.room;
    parent.breakouts = parent.breakouts || 0;
    const created = [];
    for (let i = 0; i < Math.max(1, data.max_rooms || 1); i++) {
      const name = `${parent.name}-br-${++parent.breakouts}`;
      getRoom(name, parent.settings, parent.name);
      created.push({ room_id: name });
      if (data.duration) {
        setTimeout(() => {
          rooms.delete(name);
          parent.clients.forEach((c) => c.socket.emit('breakout-room-destroyed', { room_id: name }));
        }, data.duration * 1000);
      }
    }
    return created;
  };
  const invite = (roomId, clients) => clients.map((id) => client.room.clients.get(id)).filter(Boolean)
    .forEach((c) => c.socket.emit('invite-breakout-room', { room_id: roomId, requestor: client.id }));
  socket.on('create-breakout-room', moderated(4401, (data, cb) => reply(cb, ok('Breakout rooms created', { rooms: createBreakouts(data) }))));
  socket.on('create-invite-breakout-room', moderated(4401, (data, cb) => {
    const created = createBreakouts(data);
    invite(created[0].room_id, data.clients || []);
    reply(cb, ok('Breakout rooms created', { rooms: created }));
  }));
  socket.on('invite-breakout-room', moderated(4402, (data, cb) => {
    if (!rooms.has(data.room_id)) return reply(cb, refused(4403, 'Breakout room not found'));
    invite(data.room_id, data.clients || []);
    return reply(cb, ok('Invited', { room_id: data.room_id }));
  }));
  socket.on('join-breakout-room', (data, cb) => {
    const breakout = rooms.get(data.room_id);
    if (!client.room || !breakout || breakout.parent !== client.room.name) return reply(cb, refused(4403, 'Breakout room not found'));
    return reply(cb, ok('Join breakout room', { room_id: data.room_id, token: tokenFor(data.room_id, client.name, data.role || client.role, host) }));
  });
  ['muteRoom', 'unMuteRoom'].forEach((event) => {
    socket.on(event, moderated(4404, (data, cb) => {
      const breakout = rooms.get(data.room_id);
      if (!breakout) return reply(cb, refused(4403, 'Breakout room not found'));
      breakout.clients.forEach((c) => c.socket.emit(event === 'muteRoom' ? 'room-muted' : 'room-unmuted', { moderatorId: client.id }));
      return reply(cb, ok(event, { room_id: data.room_id }));
    }));
  });
  socket.on('disconnect', () => {
    client.stats.forEach((timer) => clearInterval(timer));
    leave(client, 'disconnected');
  });
});

httpsServer.listen(Number(process.argv[2] || 0), '127.0.0.1', () => {
  process.stdout.write(`PORT ${httpsServer.address().port} CERT ${certFile}\n`);
});
process.on('SIGTERM', () => process.exit(0));
process.stdin.on('end', () => process.exit(0));
process.stdin.resume();
