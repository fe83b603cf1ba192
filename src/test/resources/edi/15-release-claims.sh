#!/bin/sh
for f in "${WORK_FOLDER}/${edi.raw.files.dir}-837"/*; do [ -f "$f" ] && mv "$f" "${WORK_FOLDER}/${edi.raw.files.dir}/"; done
exit 0
