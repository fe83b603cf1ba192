#!/bin/sh
# the 837 files wait in <raw folder>-837 while 10-remittances.edi imports the 835 files
raw="${WORK_FOLDER}/${edi.raw.files.dir}"
mkdir -p "$raw-837" || exit 1
for f in $(grep -l 'ST\*837\*' "$raw"/* 2>/dev/null); do mv "$f" "$raw-837/" || exit 1; done
exit 0
