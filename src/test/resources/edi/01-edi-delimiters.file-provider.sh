#!/bin/sh
# Moves the files of ${edi.inbox.dir} into the job's raw EDI folder and records each file's delimiters
# (segment, field, component) read from its ISA header; a file whose header can't be read is renamed *.error.
raw="${WORK_FOLDER}/${edi.raw.files.dir}"
sql="${WORK_FOLDER}/edi-delimiters.sql"
mkdir -p "$raw" && : > "$sql" || exit 1
for f in "${edi.inbox.dir}"/*; do
    [ -f "$f" ] || continue
    name=$(basename "$f")
    mv "$f" "$raw/$name" || exit 1
    # ISA is 106 characters: "ISA", the field delimiter at 4 (and before each element), the component delimiter
    # at 105 (ISA16), the segment terminator at 106
    isa=$(head -c 106 "$raw/$name")
    field=$(printf '%s' "$isa" | cut -c4)
    if [ "$(printf '%s' "$isa" | cut -c1-3)" != ISA ] || [ "$(printf '%s' "$isa" | cut -c104)" != "$field" ] \
            || [ ${#isa} -ne 106 ]; then
        mv "$raw/$name" "$raw/$name.error"
        continue
    fi
    delims=$(printf '%s%s%s' "$(printf '%s' "$isa" | cut -c106)" "$field" "$(printf '%s' "$isa" | cut -c105)" | sed "s/'/''/g")
    printf "INSERT INTO app.edi_raw_file (filename, delimiters) VALUES ('%s', '%s');\n" \
        "$(printf '%s' "$name" | sed "s/'/''/g")" "$delims" >> "$sql"
done
[ -s "$sql" ] && echo "$sql"
exit 0
