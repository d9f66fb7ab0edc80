#!/usr/bin/env python3
"""Makes the backend stand-in's placeholder files (stubs/static/, served at the main host's static/).

For each name that the data file gives as .../static/<name> and that has no file yet: a small PNG of
one solid shape (a disc in a colour taken from the name, on white) or, for an .apk, a small zip.
Usage: scripts/static-placeholders.py [data file]   (default stubs/backend-data.json)
"""
import hashlib, os, re, struct, sys, zipfile, zlib

SIZE = 48


def chunk(kind, body):
    return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body) & 0xffffffff)


def disc_png(name):
    colour = bytes(c // 2 + 32 for c in hashlib.md5(name.encode()).digest()[:3])
    centre, radius = (SIZE - 1) / 2, SIZE * 0.4
    rows = b''
    for y in range(SIZE):
        rows += b'\0' + b''.join(colour if (x - centre) ** 2 + (y - centre) ** 2 <= radius ** 2 else b'\xff\xff\xff'
                                 for x in range(SIZE))
    header = struct.pack('>IIBBBBB', SIZE, SIZE, 8, 2, 0, 0, 0)
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', header) + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b'')


def main():
    root = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
    data = sys.argv[1] if len(sys.argv) > 1 else os.path.join(root, 'stubs', 'backend-data.json')
    folder = os.path.join(os.path.dirname(os.path.abspath(data)), 'static')
    os.makedirs(folder, exist_ok=True)
    names = sorted(set(re.findall(r'/static/([\w.-]+)', open(data, encoding='utf-8').read())))
    for name in names:
        path = os.path.join(folder, name)
        if os.path.exists(path):
            continue
        if name.endswith('.apk'):
            with zipfile.ZipFile(path, 'w') as package:
                package.writestr('placeholder.txt', 'upgrade package placeholder of the backend stand-in\n')
        else:
            with open(path, 'wb') as picture:
                picture.write(disc_png(name))
        print('made', os.path.relpath(path))


if __name__ == '__main__':
    main()
