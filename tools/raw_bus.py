"""Build step: turns the readable data set (src/main/sql/bus.sql) into res/raw/bus, the
zlib-compressed SQLite database that BusDatabase copies on the first start.

Usage: python3 tools/raw_bus.py bus.sql out-file
"""
import os
import sqlite3
import sys
import tempfile
import zlib

sql_file, out_file = sys.argv[1], sys.argv[2]
with tempfile.TemporaryDirectory() as tmp:
    db_file = os.path.join(tmp, "bus.sqlite")
    db = sqlite3.connect(db_file)
    with open(sql_file, encoding="utf-8") as f:
        db.executescript(f.read())
    db.commit()
    db.close()
    os.makedirs(os.path.dirname(out_file), exist_ok=True)
    with open(db_file, "rb") as f, open(out_file, "wb") as out:
        out.write(zlib.compress(f.read(), 9))
