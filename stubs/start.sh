#!/bin/bash
# Starts the stand-in for the lock_process web service: this machine's PostgreSQL (Debian's postgresql)
# with the database demo_data, and PHP's built-in server (php-cli, php-pgsql) serving stubs/ on 127.0.0.1:80.
# Safe to run again: it starts only what is down and creates only what is missing.
set -e
cd "$(dirname "$0")"
pg_lsclusters -h | while read -r version cluster port status rest; do
    [ "$status" = online ] || pg_ctlcluster "$version" "$cluster" start
done
me=$(id -un)
as_postgres() { runuser -u postgres -- "$@"; }
[ "$(as_postgres psql -tAc "SELECT 1 FROM pg_roles WHERE rolname = '$me'")" = 1 ] || as_postgres createuser --superuser "$me"
[ "$(as_postgres psql -tAc "SELECT 1 FROM pg_database WHERE datname = 'demo_data'")" = 1 ] || as_postgres createdb demo_data
log=${TMPDIR:-/tmp}/lock_process-stub.log
answers() { (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null; }
if ! answers; then
    nohup php -S 127.0.0.1:80 -t "$PWD" >"$log" 2>&1 &
    for _ in $(seq 50); do answers && break; sleep 0.1; done
fi
answers
echo "lock_process stand-in: http://127.0.0.1/webservice/lock_process/ (www.lockserver.example in stubs/hosts); log: $log"
