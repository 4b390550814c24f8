#!/usr/bin/env python3
"""Stand-in for the app's servers, which can't be had here (one process on 127.0.0.1:80, and :443
for HTTPS): www.partsdocs.example (datasheet search and its ad block), www.partsdata.example (part
detail, PDF datasheets, images) and www.userhub.example (sign-in and favourites, HTTPS only).
It works from the catalogue in parts.json; stubs/hosts maps the three names to 127.0.0.1.
The HTTPS certificate is made at the first start in stubs/tls/, with a truststore for the test JVM."""
import hashlib, json, os, ssl, struct, subprocess, sys, threading, uuid, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "parts.json"), encoding="utf-8") as f:
    PARTS = json.load(f)
SEARCH_SALT = "YOUR_SIGN_SALT"
DETAIL_SALT = "SIGN_SALT_PLACEHOLDER"
TOKENS = set()


def md5(text):
    return hashlib.md5(text.encode("utf-8")).hexdigest()


def pdf_of(part):
    """A one-page PDF naming the part."""
    text = ("(%s %s) Tj" % (part["name"], part["description_en"].replace("(", "").replace(")", ""))).encode("latin-1", "replace")
    stream = b"BT /F1 12 Tf 40 780 Td " + text + b" ET"
    objs = [b"<< /Type /Catalog /Pages 2 0 R >>", b"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            b"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            b"<< /Length %d >>\nstream\n" % len(stream) + stream + b"\nendstream",
            b"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    out, offsets = b"%PDF-1.4\n", []
    for i, body in enumerate(objs, 1):
        offsets.append(len(out))
        out += b"%d 0 obj\n" % i + body + b"\nendobj\n"
    xref = len(out)
    out += b"xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1) + b"".join(b"%010d 00000 n \n" % o for o in offsets)
    return out + b"trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)


def png_of(seed, size=64):
    """A solid square PNG whose colour comes from the file name."""
    r, g, b = hashlib.md5(seed.encode()).digest()[:3]
    raw = (b"\x00" + bytes((r, g, b)) * size) * size
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def detail_of(part):
    pdf = "/pdf/%s.pdf" % part["id"]
    url = "http://www.partsdocs.example/part/%s" % part["id"]
    params = [{"attr_cn": k, "value": v} for k, v in part["params"]]
    if part["record_type"] == "0":
        return {"name": part["name"], "m_name": part["brand"], "categoryPath": [{"name": c} for c in part["category"]],
                "description": part["description"], "en_desc": part["description_en"], "url": url,
                "local_download": pdf, "metadata_important_origin": params}
    return {"manufacturer_part_number": part["name"], "manufacturer_name": part["brand"],
            "main_category": part["category"][-1], "part_description_cn": part["description"],
            "part_description": part["description_en"], "url": url, "local_download": pdf, "metadata_extra_cn": params}


def ad_of(part):
    """The ad service's stand-in: an ad for the best match of the search. A part without a brand
    gets no title block and no brand button."""
    ad = {"adDesc": {"description": part["description"], "description_en": part["description_en"]},
          "adBtns": [{"text": "详情", "url": "/part/%s" % part["id"]},
                     {"text": "数据手册", "url": "/pdf/%s.pdf" % part["id"]}]}
    if part["brand"]:
        ad["adInfo"] = {"name": part["name"], "brand": part["brand"], "url": "/part/%s" % part["id"]}
        ad["adBtns"].append({"text": part["brand"], "url": "/brand/%s" % part["brand"].replace(" ", "-")})
    return ad


def search(q):
    one = lambda k: q.get(k, [""])[0]
    if one("sign") != md5(one("l") + one("p") + one("q") + SEARCH_SALT):
        return {"error": "sign error"}
    try:
        page, size = int(one("p")), int(one("l"))
    except ValueError:
        return {"error": "bad page"}
    word = one("q").lower()
    found = [p for p in PARTS if word in p["name"].lower()]
    rows = [{"id": p["id"], "record_type": p["record_type"], "name": p["name"], "m_name": p["brand"],
             "description": p["description"]} for p in found[(page - 1) * size: page * size]]
    data = {"list": rows, "total": len(found)}
    if found:
        best = min(found, key=lambda p: (not p["name"].lower().startswith(word), len(p["name"])))
        data["adInfo"] = ad_of(best)
    return {"data": data}


def detail(q):
    one = lambda k: q.get(k, [""])[0]
    if one("sign") != md5(one("adp") + one("partId") + DETAIL_SALT):
        return {"error": "sign error"}
    for p in PARTS:
        if p["id"] == one("partId"):
            return {"data": detail_of(p)}
    return {"error": "no such part"}


class Handler(BaseHTTPRequestHandler):
    tls = False

    def send(self, code, body, ctype="application/json; charset=utf-8", length=True):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        if length:
            self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        q = parse_qs(url.query)
        if url.path == "/d5/api/psearch":
            return self.send(200, search(q))
        if url.path == "/d5/api/pdetail":
            return self.send(200, detail(q))
        name = os.path.basename(url.path)
        if url.path.startswith("/pdf/"):
            for p in PARTS:
                if name == p["id"] + ".pdf":
                    return self.send(200, pdf_of(p), "application/pdf")
        if url.path.startswith("/img/") and name.endswith(".png") and name[:-4].isdigit():
            # Images are streamed: no Content-Length, the body ends when the connection closes.
            return self.send(200, png_of(name), "image/png", length=False)
        self.send(404, {"error": "not found"})

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
        if self.path.startswith("/app/user_api/") and not self.tls:
            return self.send(403, {"error": "https only"})
        if self.path == "/app/user_api/login":
            if form.get("username") and form.get("password"):
                token = uuid.uuid4().hex
                TOKENS.add(token)
                return self.send(200, {"status": "true", "token": token})
            return self.send(200, {"status": "false", "error": "用户名和密码不能为空"})
        if self.path == "/app/user_api/favorite":
            if form.get("token") in TOKENS and form.get("resourceId"):
                return self.send(200, {"status": "true"})
            return self.send(200, {"status": "false", "error": "token invalid"})
        self.send(404, {"error": "not found"})

    def log_message(self, fmt, *args):
        sys.stderr.write("stub: " + fmt % args + "\n")


class TLSHandler(Handler):
    tls = True


def tls_context():
    """A self-signed certificate for www.userhub.example, and trust.p12 holding it for Java."""
    folder = os.path.join(HERE, "tls")
    key, cert, trust = (os.path.join(folder, n) for n in ("key.pem", "cert.pem", "trust.p12"))
    if not os.path.exists(trust):
        os.makedirs(folder, exist_ok=True)
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
                        "-subj", "/CN=www.userhub.example", "-addext", "subjectAltName=DNS:www.userhub.example",
                        "-keyout", key, "-out", cert], check=True, capture_output=True)
        subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "userhub", "-file", cert,
                        "-keystore", trust, "-storetype", "PKCS12", "-storepass", "changeit"],
                       check=True, capture_output=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    return context


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 80), Handler)
    secure = ThreadingHTTPServer(("127.0.0.1", 443), TLSHandler)
    secure.socket = tls_context().wrap_socket(secure.socket, server_side=True)
    threading.Thread(target=secure.serve_forever, daemon=True).start()
    # This run's server: its id for the README command and the test that stops it (git ignores the file).
    with open(os.path.join(HERE, "server.pid"), "w") as f:
        f.write(str(os.getpid()))
    server.serve_forever()
