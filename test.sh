#!/usr/bin/env bash
# Build and test: starts a throwaway PostgreSQL cluster on localhost, runs `mvn -B verify`, stops the cluster.
set -euo pipefail
cd "$(dirname "$0")"

if ! ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1 || ! command -v ip >/dev/null || ! command -v hostname >/dev/null; then
    if [ "$(id -u)" = 0 ]; then
        apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql iproute2 hostname >/dev/null
    else
        echo "PostgreSQL server binaries are missing: install Debian's postgresql package" >&2; exit 1
    fi
fi
PGBIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)

PGDATA_ROOT=$(mktemp -d /tmp/dataporter-pg.XXXXXX)
PGPORT=${PGPORT:-$(python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')}
RUN=()
if [ "$(id -u)" = 0 ]; then
    chown postgres "$PGDATA_ROOT"
    RUN=(runuser -u postgres --)
fi
"${RUN[@]}" "$PGBIN/initdb" -D "$PGDATA_ROOT/data" -U postgres -A trust >/dev/null
"${RUN[@]}" "$PGBIN/pg_ctl" -D "$PGDATA_ROOT/data" -l "$PGDATA_ROOT/server.log" -w \
    -o "-p $PGPORT -k $PGDATA_ROOT -c listen_addresses=localhost" start >/dev/null
trap '"${RUN[@]}" "$PGBIN/pg_ctl" -D "$PGDATA_ROOT/data" -m fast stop >/dev/null; rm -rf "$PGDATA_ROOT"' EXIT

export TEST_PG_URL="jdbc:postgresql://localhost:$PGPORT/"
export TEST_PG_USER=postgres
mvn -B verify "$@"
