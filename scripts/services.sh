#!/usr/bin/env bash
# Installs (where missing) and starts MariaDB and Redis, creates the database and its user,
# and loads the schema SQL of the module and of the stand-ins. Safe to run again.
set -euo pipefail
cd "$(dirname "$0")/.."
DB_NAME=${DB_NAME:-eform}
DB_USER=${DB_USER:-eform}
DB_PASS=${DB_PASS:-eform}

if ! command -v mariadbd >/dev/null 2>&1 || ! command -v redis-server >/dev/null 2>&1; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq
  apt-get install -y -qq mariadb-server redis-server >/dev/null
fi

if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
  (mariadbd-safe --user=mysql --character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci \
      --lower-case-table-names=1 >/dev/null 2>&1 &)
  for _ in $(seq 1 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
if ! redis-cli ping >/dev/null 2>&1; then
  redis-server --daemonize yes --bind 127.0.0.1 --port 6379 --save '' >/dev/null
  for _ in $(seq 1 30); do redis-cli ping >/dev/null 2>&1 && break; sleep 1; done
fi

mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB_NAME\` DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PASS';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PASS';
GRANT ALL ON \`$DB_NAME\`.* TO '$DB_USER'@'localhost';
GRANT ALL ON \`$DB_NAME\`.* TO '$DB_USER'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
for f in src/main/resources/sql/*.sql $(ls stubs/sql/*.sql 2>/dev/null); do
  mariadb -uroot "$DB_NAME" < "$f"
done
echo "services ready: MariaDB database $DB_NAME, Redis on 127.0.0.1:6379"
