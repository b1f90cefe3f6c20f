-- Schema of the module's own tables (MariaDB). Loaded by scripts/services.sh; safe to load again.

CREATE TABLE IF NOT EXISTS DEMO_EQUIP (
  ID               VARCHAR(50)  NOT NULL PRIMARY KEY,
  EQUIP_CODE       VARCHAR(100),
  EQUIP_NAME       VARCHAR(200),
  EQUIP_VALUE      VARCHAR(200),
  CREATED_BY       VARCHAR(50),
  CREATION_DATE    DATETIME,
  LAST_UPDATED_BY  VARCHAR(50),
  LAST_UPDATE_DATE DATETIME,
  LAST_UPDATE_IP   VARCHAR(50),
  VERSION          BIGINT
);
