#!/usr/bin/env bash
# Builds the SQLite databases the app ships as assets (and the sample event database the conference
# server stand-in serves) from the SQL text in this folder. Needs the sqlite3 command.
# Usage: bash db/build.sh OUT_DIR
#   OUT_DIR/UserInfoDB.db          userinfo/schema_*.sql
#   OUT_DIR/SnapAppDB.db           snapapp/schema_*.sql
#   OUT_DIR/ConferenceDB.db        conference/schema_*.sql + conference/stock_*.sql
#   OUT_DIR/ConferenceDB_sample.db conference/schema_*.sql + conference/stock_*.sql + conference/data_*.sql
set -euo pipefail
if [ $# -ne 1 ]; then
  echo "usage: $0 OUT_DIR" >&2
  exit 2
fi
DB_DIR=$(cd "$(dirname "$0")" && pwd)
OUT=$1
mkdir -p "$OUT"
OUT=$(cd "$OUT" && pwd)

# 'localtime' in the SQL is the sample conference's own: DevCon 2026 is in Berlin (stubs/server/data/snapEvents.json),
# where the tests' device is too (surefire's -Duser.timezone), so "today" is the same day for the data and the app.
# build NAME FILE... : runs the files in one sqlite3 session into OUT/NAME (replaced only on success)
build() {
  local name=$1; shift
  local tmp="$OUT/.$name.tmp"
  rm -f "$tmp"
  {
    echo "PRAGMA foreign_keys = OFF;"
    echo "BEGIN;"
    local f
    for f in "$@"; do
      echo "-- file: $f"
      cat "$f"
      echo
    done
    echo "COMMIT;"
  } | TZ=Europe/Berlin sqlite3 -bail "$tmp" || { echo "db/build.sh: building $name failed" >&2; rm -f "$tmp"; exit 1; }
  mv -f "$tmp" "$OUT/$name"
  echo "db/build.sh: $OUT/$name ($# files)"
}

shopt -s nullglob
userinfo=("$DB_DIR"/userinfo/schema_*.sql)
snapapp=("$DB_DIR"/snapapp/schema_*.sql)
conf_schema=("$DB_DIR"/conference/schema_*.sql)
conf_stock=("$DB_DIR"/conference/stock_*.sql)
conf_data=("$DB_DIR"/conference/data_*.sql)

build UserInfoDB.db "${userinfo[@]}"
build SnapAppDB.db "${snapapp[@]}"
build ConferenceDB.db "${conf_schema[@]}" "${conf_stock[@]}"
build ConferenceDB_sample.db "${conf_schema[@]}" "${conf_stock[@]}" "${conf_data[@]}"
