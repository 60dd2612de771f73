#!/usr/bin/env python3
# Stand-in for the alarm service the app reads over HTTP (shared/SERVICE.md): the region services
# under region/<regionID>/, the central lists, the version and the static files under files/.
# Every answer is computed from the JSON files in data/; none is held here.
# Start: python3 stubs/service/server.py [--port N] [--clock-offset HOURS]   (127.0.0.1, port 8090 by default;
# the offset moves the served clock, to see the app's wrong-time dialog)
import argparse
import json
import math
import os
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, 'data')
FILES = os.path.join(HERE, 'files')
URL_KEYS = ('Url', 'SmallUrl', 'LargeUrl', 'ImgUrl', 'ContentUrl')
TYPES = {'.png': 'image/png', '.html': 'text/html; charset=utf-8', '.apk': 'application/vnd.android.package-archive'}
TIME = '%Y-%m-%d %H:%M:%S'
CLOCK = {'offset': timedelta(0)}


def load(name):
    path = os.path.join(DATA, name + '.json')
    if not os.path.isfile(path):
        return None
    with open(path, encoding='utf-8') as f:
        data = json.load(f)
    data.pop('_', None)
    return data


def rows(table):
    return [dict(table['Defaults'], **r) for r in table['Rows']]


def region(rid):
    return load('region_' + rid) or {'Alarms': [], 'Points': {'Defaults': {}, 'Rows': []}}


def inside(lo, la, ll):
    ring = [tuple(map(float, p.split(','))) for p in ll.split(';') if p]
    hit = False
    for (x1, y1), (x2, y2) in zip(ring, ring[1:] + ring[:1]):
        if (y1 > la) != (y2 > la) and lo < x1 + (la - y1) * (x2 - x1) / (y2 - y1):
            hit = not hit
    return hit


def grade_at(alarm, lo, la):
    grades = [int(p['Grade']) for p in alarm['Polygons'] if inside(lo, la, p['LL'])]
    return min(grades) if grades else 0


def attr(alarm):
    grades = [int(p['Grade']) for p in alarm['Polygons']]
    info = {k: alarm[k] for k in ('No', 'PTime', 'BTime', 'ETime', 'StateCode')}
    info['HighGrade'] = min(grades) if grades else 0
    return info


def in_force(reg):
    alarms = [a for a in reg['Alarms'] if a['StateCode'] == '1']
    return max(alarms, key=lambda a: a['PTime']) if alarms else None


def page(items, q, key):
    n, per = int(q['Page']), int(q['PerPage'])
    return {'TotalPageCount': math.ceil(len(items) / per), 'SearchPage': n, key: items[(n - 1) * per:n * per]}


def flag(v):
    return v.lower() in ('1', 'true')


def cn_time(v):
    return datetime.strptime(v, '%Y年%m月%d日%H时%M分%S秒').strftime(TIME)


def region_answer(rid, op, q):
    reg = region(rid)
    alarms = {str(a['No']): a for a in reg['Alarms']}
    if op == 'newalarm':
        a = in_force(reg)
        return attr(a) if a else {}
    if op == 'alarmresult':
        a = alarms.get(q['AlarmNo'])
        if a is None:
            return {}
        out = {}
        if flag(q['Attr']):
            info = attr(a)
            del info['No']
            out['AlarmAttrInfo'] = info
            out['AlarmInfoSheetRows'] = a['Sheet']
        if flag(q['Polygon']):
            out['AlarmPolygonRows'] = a['Polygons']
        if flag(q['Point']):
            out['AlarmPointRows'] = []
            for p in rows(reg['Points']):
                g = grade_at(a, float(p['Lo']), float(p['La']))
                if g:
                    out['AlarmPointRows'].append(dict(p, Grade=str(g)))
        return out
    if op in ('pointsmallimg', 'pointlargeimg'):
        pics = load('media')['PointPictures'].get(q['GNo'], [])
        return {'MediaInfoRows': [{'Url': p[0 if op == 'pointsmallimg' else 1]} for p in pics]}
    if op == 'alarmlist':
        begin, end = cn_time(q['Begin']), cn_time(q['End'])
        found = sorted((a for a in reg['Alarms'] if begin <= a['PTime'] <= end), key=lambda a: a['PTime'], reverse=True)
        return page([attr(a) for a in found], q, 'AlarmAttrInfoRows')
    if op == 'servertime':
        return (datetime.now() + CLOCK['offset']).strftime(TIME)
    if op == 'posgrade':
        a = in_force(reg)
        return str(grade_at(a, float(q['Lo']), float(q['La'])) if a else 0)
    return None


def central_answer(op, q):
    if op == 'shelters':
        prefix = q['RegionID']
        while prefix.endswith('00'):
            prefix = prefix[:-2]
        return {'EmergencyShelterRows': [s for s in rows(load('shelters')) if s['RID'].startswith(prefix)]}
    if op == 'sheltermedia':
        pics = load('media')['ShelterPictures'].get(q['ID'], [])
        return {'MediaInfoRows': [{'SmallUrl': s, 'LargeUrl': l} for s, l in pics]}
    if op == 'typhoons':
        found = []
        for t in load('typhoons')['Typhoons']:
            if flag(q['Valid']) and not t['Valid']:
                continue
            fc = [[dict(t['Defaults'], PublishingOrg=g['PublishingOrg'], **r) for r in g['Rows']] for g in t['Forecasts']]
            found.append({'Name': t['Name'], 'PositionRows': [dict(t['Defaults'], **r) for r in t['PositionRows']],
                          'ForecastPositionRows': fc})
        return page(found, q, 'TyphoonPathRows')
    if op in ('science', 'books'):
        words = q['Keys'].split()
        found = [r for r in load(op)['Rows'] if all(w in r['Title'] or w in r['Summary'] for w in words)]
        return page(found, q, 'DisasterScienceRows' if op == 'science' else 'SeftHelpBookRows')
    if op == 'version':
        return load('version')
    return None


def absolute(obj, root):
    if isinstance(obj, list):
        return [absolute(v, root) for v in obj]
    if isinstance(obj, dict):
        return {k: root + v if k in URL_KEYS and not v.startswith('http') else absolute(v, root) for k, v in obj.items()}
    return obj


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path.encode('latin-1').decode('utf-8', 'replace'))
        parts = [unquote(p) for p in url.path.split('/') if p]
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        try:
            if parts[:1] == ['files']:
                return self.send_file(os.path.join(FILES, *parts[1:]))
            if len(parts) == 3 and parts[0] == 'region':
                answer = region_answer(parts[1], parts[2], q)
            elif len(parts) == 1:
                answer = central_answer(parts[0], q)
            else:
                answer = None
        except (KeyError, ValueError, ZeroDivisionError):
            return self.send(400, b'bad request', 'text/plain')
        if answer is None:
            return self.send(404, b'not found', 'text/plain')
        if isinstance(answer, str):
            return self.send(200, answer.encode(), 'text/plain; charset=utf-8')
        root = 'http://%s/' % self.headers.get('Host', '%s:%d' % self.server.server_address)
        body = json.dumps(absolute(answer, root), ensure_ascii=False).encode('utf-8')
        self.send(200, body, 'application/json; charset=utf-8')

    def send_file(self, path):
        if not os.path.isfile(path):
            return self.send(404, b'not found', 'text/plain')
        with open(path, 'rb') as f:
            self.send(200, f.read(), TYPES.get(os.path.splitext(path)[1], 'application/octet-stream'))

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        pass


if __name__ == '__main__':
    ap = argparse.ArgumentParser()
    ap.add_argument('--port', type=int, default=8090)
    ap.add_argument('--clock-offset', type=float, default=0)
    args = ap.parse_args()
    CLOCK['offset'] = timedelta(hours=args.clock_offset)
    ThreadingHTTPServer(('127.0.0.1', args.port), Handler).serve_forever()
