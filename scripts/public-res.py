#!/usr/bin/env python3
"""Build step: copies src/main/res to target/res and adds values/public.xml, which pins every resource
that res/ defines to its number in the checked-in R.java (and declares the ids the layouts use), so that
aapt gives exactly R.java's numbers. Usage: public-res.py <project dir>"""
import os, re, shutil, sys

root = sys.argv[1] if len(sys.argv) > 1 else '.'
src, out = os.path.join(root, 'src/main/res'), os.path.join(root, 'target/res')
r_java = open(os.path.join(root, 'src/main/java/com/example/dianjia/R.java'), encoding='utf-8').read()
numbers = {}
for block in re.finditer(r'class (\w+) \{(.*?)\n    \}', r_java, re.S):
    if block.group(1) != 'styleable':
        for name, value in re.findall(r'int (\w+) = (\d+);', block.group(2)):
            numbers[(block.group(1), name)] = int(value)

shutil.rmtree(out, ignore_errors=True)
shutil.copytree(src, out)
defined, ids = set(), set()
for folder in os.listdir(out):
    kind = folder.split('-')[0]
    for file in os.listdir(os.path.join(out, folder)):
        text = open(os.path.join(out, folder, file), encoding='utf-8').read() if file.endswith('.xml') else ''
        ids.update(re.findall(r'@\+id/(\w+)', text))
        if kind != 'values':
            defined.add((kind, file.split('.')[0]))
            continue
        for tag, name in re.findall(r'<(string|color|dimen|style|attr|array|string-array|integer-array|item type="id")\s+name="(\w+)"', text):
            if tag.startswith('item'):
                defined.add(('id', name))
            elif tag == 'attr':
                defined.add(('attr', name))
            else:
                defined.add(({'string-array': 'array', 'integer-array': 'array'}.get(tag, tag), name))
        ids.update(re.findall(r'<enum name="(\w+)"', text))
declared = {name for kind, name in defined if kind == 'id'}
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
lines += ['    <item type="id" name="%s"/>' % i for i in sorted(ids - declared) if ('id', i) in numbers]
for kind, name in sorted(defined | {('id', i) for i in ids}):
    if (kind, name) in numbers:
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, numbers[(kind, name)]))
open(os.path.join(out, 'values', 'public.xml'), 'w', encoding='utf-8').write('\n'.join(lines + ['</resources>', '']))
