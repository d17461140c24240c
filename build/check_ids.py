#!/usr/bin/env python3
"""Fails the build when a resource that aapt packaged has another id than the given R.java names.

usage: check_ids.py <R.java made by aapt -J> <the project's R.java>
"""
import re
import sys


def read(path):
    text = open(path, encoding='utf-8').read()
    text = re.sub(r'/\*.*?\*/', '', text, flags=re.S)
    values = {}
    for kind, body in re.findall(r'static final class (\w+) \{(.*?)\n\s*\}(?!;)', text, flags=re.S):
        for name, value in re.findall(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', body):
            values[kind + '.' + name] = int(value, 0)
        for name, array in re.findall(r'int\[\]\s+(\w+)\s*=\s*\{(.*?)\}', body, flags=re.S):
            values[kind + '.' + name] = [int(v, 0) for v in re.findall(r'0x[0-9a-fA-F]+', array)]
    return values


packaged, given = read(sys.argv[1]), read(sys.argv[2])
wrong = ['%s: packaged %s, R.java %s' % (name, value, given.get(name))
         for name, value in sorted(packaged.items()) if given.get(name) != value]
for line in wrong:
    print('resource id mismatch: ' + line)
sys.exit(1 if wrong else 0)
