#!/bin/bash
# Starts the stand-in for the lock_process web service: this machine's PostgreSQL (Debian's postgresql)
# with the database demo_data, and PHP's built-in server (php-cli, php-pgsql) serving stubs/ on 127.0.0.1:8080,
# behind socat's TLS on 127.0.0.1:443 with a certificate for www.lockserver.example made here, in stubs/tls/.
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
if [ ! -f tls/trusted.jks ]; then
    mkdir -p tls
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=www.lockserver.example \
        -addext subjectAltName=DNS:www.lockserver.example -keyout tls/key.pem -out tls/cert.pem 2>/dev/null
    keytool -importcert -noprompt -alias lock_process -file tls/cert.pem -keystore tls/trusted.jks -storetype JKS -storepass changeit 2>/dev/null
fi
log=${TMPDIR:-/tmp}/lock_process-stub.log
answers() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
serve() {
    answers "$1" && return
    nohup "${@:2}" >>"$log" 2>&1 &
    for _ in $(seq 50); do answers "$1" && break; sleep 0.1; done
    answers "$1"
}
serve 8080 php -S 127.0.0.1:8080 -t "$PWD"
serve 443 socat OPENSSL-LISTEN:443,bind=127.0.0.1,reuseaddr,fork,cert=tls/cert.pem,key=tls/key.pem,verify=0 TCP:127.0.0.1:8080
echo "lock_process stand-in: https://127.0.0.1/webservice/lock_process/ (www.lockserver.example in stubs/hosts," \
    "trusted in stubs/tls/trusted.jks); log: $log"
