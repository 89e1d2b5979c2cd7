#!/usr/bin/env node
/*
 * Stand-in for the GiP app's server (the real one can't be had here).
 *
 * Serves the REST API that the app calls (data/api/GipApi.kt plus the raw OkHttp calls of
 * TasksRepository, UnreadViewModel, the push service, the updater and the web pages of "Ещё").
 * All state lives in memory and every answer is computed from the requests: tokens, devices,
 * tasks, notes, notifications, chat history and token statistics. The chat assistant is a plain
 * stand-in (no model): its answers are made from the message text.
 *
 * Node 20, built-in modules only. Listens on 127.0.0.1.
 *   PORT           port to listen on (default 8080; 0 = any free port)
 *   ACCESS_TTL_MS  access token lifetime (default 900000 = 15 min)
 *   APK_VERSION_CODE  version code the server offers (default 19)
 * On start it prints two lines: `listening on http://127.0.0.1:<port>` and `pair code: <6 digits>`.
 */
'use strict';
const http = require('http');
const crypto = require('crypto');

const ACCESS_TTL_MS = Number(process.env.ACCESS_TTL_MS || 900000);
const APK_VERSION_CODE = Number(process.env.APK_VERSION_CODE || 19);
const USER = 'gip';
const T0 = new Date();
let lastRequestAt = Date.now();

// ── time helpers (local time, "yyyy-MM-ddTHH:mm:ss" like the app expects) ──
const pad = (n) => String(n).padStart(2, '0');
const iso = (d) => `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())}T${pad(d.getHours())}:${pad(d.getMinutes())}:${pad(d.getSeconds())}`;
const now = () => iso(new Date());
const at = (days, h, m = 0) => { const d = new Date(T0); d.setDate(d.getDate() + days); d.setHours(h, m, 0, 0); return iso(d); };
const plusMin = (min) => iso(new Date(T0.getTime() + min * 60000));
function parseLocal(s) {
  const m = /^(\d{4})-(\d\d)-(\d\d)(?:[T ](\d\d):(\d\d)(?::(\d\d))?)?$/.exec(s || '');
  return m ? new Date(+m[1], m[2] - 1, +m[3], +(m[4] || 0), +(m[5] || 0), +(m[6] || 0)) : null;
}

class HttpError extends Error { constructor(status, detail) { super(detail); this.status = status; } }
const fail = (status, detail) => { throw new HttpError(status, detail); };
const newToken = () => crypto.randomBytes(24).toString('hex');
const newCode = () => String(crypto.randomInt(0, 1000000)).padStart(6, '0');

// ── state ──
const pairCodes = new Set([newCode()]);
const devices = [];       // {id, label, created_at, last_seen_at, ua, ip, revoked, access, accessExp, refresh}
const pushTokens = [];    // {token, device_id}
const calls = [];         // served assistant calls, for /api/stats: {kind, in, out, ms, at}
let seq = 100;            // ids of tasks, notes, notifications and chat messages

const projects = [
  { id: 'sever', short_name: 'Северный', full_name: 'ЖК «Северный», корпус 2' },
  { id: 'school12', short_name: 'Школа 12', full_name: 'Школа № 12 на 550 мест' },
  { id: 'bridge', short_name: 'Мост', full_name: 'Мост через р. Каменку' },
];

const tasks = [];
function addTask(t) {
  const task = { id: String(++seq), title: t.title, project: null, deadline: null, status: 'new', priority: 'СРЕДНИЙ', done: false,
    source: 'gip', uid: null, analysis: null, created_at: now(), ...t };
  tasks.push(task);
  return task;
}
addTask({ title: 'Согласовать ТЗ на раздел ОВ', project: 'Северный', deadline: at(-2, 10), priority: 'ВЫСОКИЙ', created_at: at(-4, 9) });
addTask({ title: 'Отправить письмо в экспертизу', project: 'Школа 12', deadline: at(-1, 15, 30), created_at: at(-3, 11) });
// Two tasks due ~10 minutes after start and one in 2 hours: the reminder worker's window is 15 minutes.
addTask({ title: 'Позвонить подрядчику по фундаментам', project: 'Мост', deadline: plusMin(10), priority: 'ВЫСОКИЙ' });
addTask({ title: 'Проверить смету на благоустройство', project: 'Северный', deadline: plusMin(9) });
addTask({ title: 'Планёрка с проектировщиками', deadline: plusMin(120), created_at: at(-1, 17) });
addTask({ title: 'Выезд на площадку (CalDAV)', project: 'Мост', deadline: at(3, 11), source: 'caldav', uid: 'caldav-4f1c2a@gip', created_at: at(-2, 8) });
addTask({ title: 'Подготовить ответы на замечания экспертизы', project: 'Школа 12', deadline: at(5, 12),
  analysis: { source_title: 'Замечания экспертизы по разделу ВК' }, created_at: at(-1, 10) });
addTask({ title: 'Сдать исполнительную документацию', project: 'Северный', deadline: at(-3, 12), done: true, status: 'done', created_at: at(-6, 9) });

function taskView(t) {
  const d = parseLocal(t.deadline);
  const timed = !!t.deadline && t.deadline.length > 10;
  const overdue = !!d && !t.done && (timed ? d < new Date() : t.deadline < now().slice(0, 10));
  const { created_at, ...rest } = t;
  return { ...rest, date: d ? t.deadline.slice(0, 10) : null, time: timed ? t.deadline.slice(11, 16) : null, overdue };
}
const findTask = (id) => tasks.find((t) => t.id === id) || fail(404, 'task not found');
function normDeadline(s) {
  if (s == null || s === '') return null;
  const d = parseLocal(s) || fail(400, 'bad deadline');
  return s.length === 10 ? s : iso(d);
}

const notifications = [];
function addNotif(type, payload, created_at = now()) {
  const n = { id: ++seq, type, payload, status: 'new', created_at };
  notifications.unshift(n);
  return n;
}
addNotif('system', { title: 'Синхронизация CalDAV', body: 'Загружена 1 задача из календаря' }, at(-1, 8));
addNotif('email_analysis', { subject: 'Перенос совещания по мосту', from: 'pto@most-stroy.ru',
  summary: 'Подрядчик просит перенести совещание на четверг, 14:00.', project_id: 'bridge', project_name: 'Мост',
  suggested_task: 'Перенести совещание с подрядчиком на четверг', deadline: at(2, 14) }, at(-1, 9, 40));
addNotif('email_analysis', { subject: 'Счёт на оплату инженерных изысканий', from: 'buh@geo-izysk.ru',
  summary: 'Пришёл счёт № 118 на 240 000 ₽, оплата до конца недели.', project_id: 'school12', project_name: 'Школа 12',
  suggested_task: 'Согласовать оплату счёта № 118 за изыскания' }, at(0, 8, 15));
addNotif('email_analysis', { subject: 'Замечания экспертизы по разделу ОВ', from: 'expert@mosexp.ru',
  summary: 'Экспертиза прислала 5 замечаний по разделу ОВ, ответ нужен за 3 дня.', project_id: 'sever', project_name: 'Северный',
  suggested_task: 'Ответить на замечания экспертизы по ОВ', deadline: at(3, 12) }, at(0, 9, 5));

const notes = [];
function addNote(n) {
  const note = { id: ++seq, title: null, body: '', project_id: null, tags: [], is_pinned: false, created_at: now(), updated_at: now(), ...n };
  notes.push(note);
  return note;
}
addNote({ title: 'Контакты экспертизы', body: 'Иванова Н. П., +7 495 000-00-00, доб. 214', tags: ['контакты'], is_pinned: true,
  created_at: at(-10, 9), updated_at: at(-10, 9) });
addNote({ title: 'Итоги планёрки', body: 'Фундаменты — к 15-му, армирование проверить.', project_id: 'bridge', tags: ['планёрка', 'мост'],
  created_at: at(-2, 18), updated_at: at(-1, 9) });
addNote({ body: 'Не забыть про пропуск на площадку', created_at: at(-5, 12), updated_at: at(-5, 12) });

const chats = new Map(); // session_id → [{id, role, content, created_at}]
const history = (sid) => { if (!chats.has(sid)) chats.set(sid, []); return chats.get(sid); };
const addMsg = (sid, role, content) => { const m = { id: ++seq, role, content, created_at: now() }; history(sid).push(m); return m; };
addMsg('default', 'user', 'Какие сроки по разделу ОВ?');
addMsg('default', 'assistant', 'По разделу ОВ ответ экспертизе нужен в течение трёх дней.');

// ── the assistant stand-in ──
const estTokens = (s) => Math.ceil(String(s).length / 4);
function serve(sid, kind, userText, answer, started, extra = {}) {
  const u = addMsg(sid, 'user', userText);
  const a = addMsg(sid, 'assistant', answer);
  const ms = Date.now() - started;
  calls.push({ kind, in: estTokens(userText), out: estTokens(answer), ms, at: Date.now() });
  return { response: answer, elapsed_ms: ms, user_message_id: u.id, assistant_message_id: a.id, mode: kind, ...extra };
}
function ragBlock(message, projectId, normative) {
  const p = projects.find((x) => x.id === projectId);
  if (projectId && !p) return { available: false, answer: '', sources: [], error: `Проект ${projectId} не найден` };
  const words = message.split(/\s+/).filter((w) => w.length > 3).slice(0, 3);
  const sources = [{ filename: `${p ? p.id : 'archive'}/ПЗ.pdf`, page: 1 + (message.length % 40), score: 0.82 }];
  if (normative) sources.push({ filename: 'СП 60.13330.2020.pdf', page: 12, score: 0.71 });
  return { available: true, sources, error: null,
    answer: `${p ? `По проекту «${p.short_name}»` : 'По всем проектам'} найдено ${sources.length} фрагм. по словам: ${words.join(', ') || message}.` };
}

// ── HTTP plumbing ──
const routes = [];
const route = (method, path, fn, open = false) =>
  routes.push({ method, re: new RegExp('^' + path.replace(/:(\w+)/g, '(?<$1>[^/]+)') + '$'), fn, open });

function authDevice(req) {
  const m = /^Bearer (.+)$/.exec(req.headers.authorization || '');
  const d = m && devices.find((x) => x.access === m[1] && !x.revoked && x.accessExp > Date.now());
  if (d) { d.last_seen_at = now(); d.ua = req.headers['user-agent'] || null; d.ip = req.socket.remoteAddress; }
  return d || null;
}
function issue(d) {
  d.access = newToken(); d.refresh = newToken(); d.accessExp = Date.now() + ACCESS_TTL_MS;
  return { access: d.access, refresh: d.refresh, device_id: d.id, access_ttl_min: Math.round(ACCESS_TTL_MS / 60000) };
}
const deviceView = ({ access, refresh, accessExp, ...d }) => d;

function parseMultipart(buf, ctype) {
  const m = /boundary=(?:"([^"]+)"|([^;]+))/i.exec(ctype || '') || fail(400, 'no multipart boundary');
  const delim = Buffer.from('--' + (m[1] || m[2]));
  const parts = {};
  for (let pos = buf.indexOf(delim); pos >= 0;) {
    const start = pos + delim.length;
    const next = buf.indexOf(delim, start);
    if (next < 0) break;
    const part = buf.subarray(start + 2, next - 2); // between the CRLFs around the part
    const sep = part.indexOf('\r\n\r\n');
    const head = part.subarray(0, sep).toString();
    const name = /[; ]name="([^"]*)"/i.exec(head);
    const file = /filename="([^"]*)"/i.exec(head);
    const data = part.subarray(sep + 4);
    if (name && sep >= 0) parts[name[1]] = file ? { filename: file[1], data } : data.toString();
    pos = next;
  }
  return parts;
}

function send(res, status, body, type = 'application/json; charset=utf-8') {
  const data = Buffer.isBuffer(body) || typeof body === 'string' ? body : JSON.stringify(body);
  res.writeHead(status, { 'Content-Type': type, 'Content-Length': Buffer.byteLength(data) });
  res.end(data);
}
const esc = (s) => s.replace(/[&<>"]/g, (c) => `&#${c.charCodeAt(0)};`);

async function handle(req, res) {
  const url = new URL(req.url, 'http://127.0.0.1');
  const path = url.pathname;
  const chunks = [];
  for await (const c of req) chunks.push(c);
  const raw = Buffer.concat(chunks);
  const ctype = req.headers['content-type'] || '';
  const idle = (Date.now() - lastRequestAt) / 1000;
  lastRequestAt = Date.now();

  if (path === '/health') return send(res, 200, { status: 'ok', idle_age_s: idle });
  const dev = authDevice(req);
  if (!path.startsWith('/api/')) {
    // A server page (the "Ещё" items): only with a valid session.
    if (req.method !== 'GET' || !dev) return send(res, 401, 'Требуется вход', 'text/plain; charset=utf-8');
    return send(res, 200, `<!doctype html><html><head><meta charset="utf-8"><title>ГИП ${esc(path)}</title></head>` +
      `<body><h1>${esc(path)}</h1><p>Пользователь: ${USER}, устройство: ${esc(dev.label)}</p></body></html>`, 'text/html; charset=utf-8');
  }
  for (const r of routes) {
    const m = r.method === req.method && r.re.exec(path);
    if (!m) continue;
    if (!r.open && !dev) return send(res, 401, { detail: 'Not authenticated' });
    let body = {};
    if (ctype.startsWith('multipart/form-data')) body = parseMultipart(raw, ctype);
    else if (raw.length) { try { body = JSON.parse(raw.toString()); } catch { fail(400, 'bad json'); } }
    const out = await r.fn({ req, res, url, body: body || {}, params: m.groups || {}, dev, q: (k) => url.searchParams.get(k) });
    if (out !== undefined) send(res, 200, out);
    return;
  }
  send(res, dev ? 404 : 401, { detail: dev ? 'Not found' : 'Not authenticated' });
}

// ── auth and devices ──
route('POST', '/api/auth/pair/redeem', ({ req, body }) => {
  const code = String(body.code || '');
  if (!pairCodes.delete(code)) fail(400, 'invalid or used pair code');
  const d = { id: devices.length + 1, label: body.label || body.device_label || 'Android', created_at: now(), last_seen_at: now(),
    ua: req.headers['user-agent'] || null, ip: req.socket.remoteAddress, revoked: false };
  devices.push(d);
  return issue(d);
}, true);
route('POST', '/api/auth/refresh', ({ body }) => {
  const d = devices.find((x) => body.refresh && x.refresh === body.refresh && !x.revoked) || fail(401, 'invalid refresh token');
  return issue(d); // rotates both: the old refresh and access tokens stop working
}, true);
route('GET', '/api/auth/check', ({ dev }) => ({ ok: true, user: USER, device_id: dev.id }));
route('POST', '/api/auth/pair/new', () => { const code = newCode(); pairCodes.add(code); return { code }; });
route('GET', '/api/auth/devices', ({ dev }) => ({ devices: devices.map(deviceView), current_device_id: dev.id }));
route('POST', '/api/auth/devices/revoke-others', ({ dev }) => {
  const others = devices.filter((d) => d !== dev && !d.revoked);
  others.forEach((d) => { d.revoked = true; });
  return { ok: true, revoked: others.length };
});
route('POST', '/api/auth/devices/:id/revoke', ({ params }) => {
  const d = devices.find((x) => x.id === Number(params.id)) || fail(404, 'device not found');
  d.revoked = true;
  return { ok: true };
});
route('POST', '/api/auth/logout', ({ dev }) => { dev.revoked = true; return { ok: true }; });

// ── push tokens, apk ──
route('POST', '/api/push/token', ({ body, dev }) => {
  const token = body.token || fail(400, 'token required');
  if (!pushTokens.some((t) => t.token === token)) pushTokens.push({ token, device_id: dev.id });
  return { ok: true };
});
route('GET', '/api/push/token', () => ({ tokens: pushTokens.map((t) => t.token) }));
route('GET', '/api/apk/version', () => ({ version_code: APK_VERSION_CODE, version_name: `2.2.0-b${APK_VERSION_CODE}`, url: '/api/apk/download' }));
// Open like /health: AppUpdater downloads it without the session (it only holds GipApi).
route('GET', '/api/apk/download', ({ res }) => {
  const apk = Buffer.concat([Buffer.from('PK\x03\x04'), Buffer.from(`GiP stand-in APK, version ${APK_VERSION_CODE}\n`)]);
  res.setHeader('Content-Disposition', `attachment; filename="gip-${APK_VERSION_CODE}.apk"`);
  send(res, 200, apk, 'application/vnd.android.package-archive');
}, true);

// ── tasks ──
route('GET', '/api/tasks/filtered', ({ q }) => {
  const status = q('status') || 'active';
  const project = q('project') || 'all';
  const list = tasks.filter((t) =>
    (status === 'all' || (status === 'active' ? !t.done && t.status !== 'rejected' : t.status === status)) &&
    (project === 'all' || t.project === project || projects.some((p) => p.id === project && p.short_name === t.project)));
  list.sort((a, b) => (a.deadline || '9999').localeCompare(b.deadline || '9999'));
  return { tasks: list.map(taskView) };
});
route('POST', '/api/tasks/:id/complete', ({ params }) => {
  const t = findTask(params.id);
  t.done = true; t.status = 'done';
  return { ok: true };
});
route('DELETE', '/api/tasks/:id', ({ params }) => {
  tasks.splice(tasks.indexOf(findTask(params.id)), 1);
  return { ok: true };
});
route('PATCH', '/api/tasks/:id', ({ params, body }) => {
  const t = findTask(params.id);
  if ('deadline' in body) t.deadline = normDeadline(body.deadline);
  const title = body.title ?? body.summary;
  if (title != null) t.title = String(title).trim() || fail(400, 'empty title');
  if (body.priority != null) t.priority = String(body.priority);
  if (body.status != null) { t.status = String(body.status); t.done = t.status === 'done'; }
  return { ok: true, task: taskView(t) };
});
route('POST', '/api/quick-task', ({ body }) => {
  const summary = String(body.summary || '').trim();
  if (!summary) return { ok: false, message: 'Пустая задача' };
  const t = addTask({ title: summary, project: body.object_ref || null,
    deadline: parseLocal(body.date_hint) ? normDeadline(body.date_hint) : null });
  return { ok: true, message: `Задача создана: ${t.title}`, task: taskView(t) };
});

// ── notifications ──
// Only items still "new" are listed; an action marks the item and so removes it from the list.
route('GET', '/api/chat/notifications', ({ q }) =>
  ({ notifications: notifications.filter((n) => n.status === 'new').slice(0, Number(q('limit') || 50)) }));
route('GET', '/api/chat/notifications/unread-count', () => ({ count: notifications.filter((n) => n.status === 'new').length }));
route('POST', '/api/chat/notifications/:id/action', ({ params, body }) => {
  const n = notifications.find((x) => x.id === Number(params.id)) || fail(404, 'notification not found');
  const p = body.params || {};
  if (body.action === 'create_task') {
    const t = addTask({ title: n.payload.suggested_task || n.payload.subject || 'Задача из письма',
      project: p.project_name || n.payload.project_name || null, deadline: n.payload.deadline || null,
      analysis: { source_title: n.payload.subject || null } });
    n.status = 'task_created';
    return { ok: true, task: taskView(t) };
  }
  if (body.action === 'skip') n.status = 'skipped';
  else if (body.action === 'feedback') n.status = p.value === 'down' ? 'feedback_down' : 'feedback_up';
  else fail(400, `unknown action ${body.action}`);
  return { ok: true, status: n.status };
});

// ── notes ──
route('GET', '/api/notes', ({ q }) => {
  const project = q('project');
  const list = notes.filter((n) => !project || n.project_id === project);
  list.sort((a, b) => (b.is_pinned - a.is_pinned) || b.updated_at.localeCompare(a.updated_at) || b.id - a.id);
  return { notes: list };
});
function upsert(note, body) {
  const text = String(body.body || '');
  if (!text.trim()) fail(400, 'body required');
  const fields = { title: body.title || null, body: text, project_id: body.project_id || null,
    tags: Array.isArray(body.tags) ? body.tags.map(String) : [], updated_at: now(), is_pinned: body.is_pinned ?? note?.is_pinned ?? false };
  return note ? Object.assign(note, fields) : addNote(fields);
}
const findNote = (id) => notes.find((n) => n.id === Number(id)) || fail(404, 'note not found');
route('POST', '/api/notes', ({ body }) => ({ ok: true, note: upsert(null, body) }));
route('PUT', '/api/notes/:id', ({ params, body }) => ({ ok: true, note: upsert(findNote(params.id), body) }));
route('DELETE', '/api/notes/:id', ({ params }) => { notes.splice(notes.indexOf(findNote(params.id)), 1); return { ok: true }; });

// ── chat ──
route('GET', '/api/rag/projects', () => projects);
route('GET', '/api/chat/history', ({ q }) => ({ messages: history(q('session_id') || 'default') }));
route('DELETE', '/api/chat/messages/:id', ({ params }) => {
  for (const list of chats.values()) {
    const i = list.findIndex((m) => m.id === Number(params.id));
    if (i >= 0) { list.splice(i, 1); return { ok: true }; }
  }
  fail(404, 'message not found');
});
route('POST', '/api/chat', ({ body }) => {
  const started = Date.now();
  const message = String(body.message || '').trim() || fail(400, 'message required');
  const sid = body.session_id || 'default';
  let answer;
  if (/задач/i.test(message)) {
    // "создай задачу …" — the stand-in makes the task from the rest of the text.
    const title = message.replace(/^.*?задач[а-я]*[:\s]*/i, '').trim() || message;
    const t = addTask({ title, project: projects.find((p) => p.id === body.project_id)?.short_name || null });
    answer = `Готово, создана задача #${t.id}: «${t.title}».`;
  } else {
    const words = message.split(/\s+/).length;
    answer = `Вы написали: «${message}» (${words} сл.). Это ответ тестового сервера, модели здесь нет.`;
  }
  const rag = body.use_rag ? ragBlock(message, body.project_id, body.include_normative) : null;
  return serve(sid, rag ? 'rag' : 'chat', message, answer, started, { rag_block: rag });
});
route('POST', '/api/chat/upload', ({ body }) => {
  const started = Date.now();
  const file = body.file || fail(400, 'file required');
  const message = String(body.message || '').trim();
  const answer = `Файл «${file.filename}» получен: ${file.data.length} байт.` + (message ? ` Сообщение: «${message}».` : '');
  return serve(body.session_id || 'default', 'upload', `📎 ${file.filename}` + (message ? `\n${message}` : ''), answer, started);
});
route('POST', '/api/chat/voice', ({ body }) => {
  const started = Date.now();
  const audio = body.audio || fail(400, 'audio required');
  const answer = `Голосовое сообщение получено: ${audio.data.length} байт. Распознавания речи в тестовом сервере нет.`;
  return serve(body.session_id || 'default', 'voice', `🎤 ${audio.filename} (${audio.data.length} байт)`, answer, started);
});

// ── stats (computed from the assistant calls served) ──
route('GET', '/api/stats/tokens', ({ q }) => {
  const days = Number(q('days') || 7);
  const recent = calls.filter((c) => c.at >= Date.now() - days * 86400000);
  const cost = (i, o) => Math.round(i * 10 + o * 30) / 1e6; // $0.01 / $0.03 per 1K tokens
  const rows = new Map();
  for (const c of recent) {
    const r = rows.get(c.kind) || { task: c.kind, model: 'stub', tokens_in: 0, tokens_out: 0, calls: 0, ms: 0 };
    r.tokens_in += c.in; r.tokens_out += c.out; r.calls += 1; r.ms += c.ms;
    rows.set(c.kind, r);
  }
  const byTask = [...rows.values()].map(({ ms, ...r }) => ({ ...r, avg_latency_ms: ms / r.calls, cost_usd: cost(r.tokens_in, r.tokens_out) }));
  const tin = recent.reduce((s, c) => s + c.in, 0);
  const tout = recent.reduce((s, c) => s + c.out, 0);
  return { total_tokens_in: tin, total_tokens_out: tout, total_cost_usd: cost(tin, tout), days, by_task: byTask };
});
route('GET', '/api/stats/charts', () => {
  // Last 7 days: tasks created (assignments), e-mail analyses received (remarks), assistant calls by kind (tools).
  const days = [...Array(7)].map((_, i) => at(i - 6, 0).slice(0, 10));
  const perDay = (list) => days.map((d) => list.filter((x) => x.created_at.startsWith(d)).length);
  const kinds = ['chat', 'rag', 'upload', 'voice'];
  const of = (k) => calls.filter((c) => c.kind === k);
  return {
    assignments: { labels: days.map((d) => d.slice(8, 10) + '.' + d.slice(5, 7)), values: perDay(tasks) },
    remarks: { labels: days.map((d) => d.slice(8, 10) + '.' + d.slice(5, 7)), values: perDay(notifications.filter((n) => n.type === 'email_analysis')) },
    tools: { labels: kinds, values: kinds.map((k) => of(k).length),
      latencies: kinds.map((k) => (of(k).length ? of(k).reduce((s, c) => s + c.ms, 0) / of(k).length : 0)) },
  };
});

const server = http.createServer((req, res) => {
  handle(req, res).catch((e) => send(res, e.status || 500, { detail: e.message }));
});
server.listen(Number(process.env.PORT || 8080), '127.0.0.1', () => {
  console.log(`listening on http://127.0.0.1:${server.address().port}`);
  console.log(`pair code: ${[...pairCodes][0]}`);
});
