-- Auth database of client mode: Job reads the properties of a client by its code.
CREATE SCHEMA IF NOT EXISTS common;

CREATE TABLE IF NOT EXISTS common.client (
    id   integer PRIMARY KEY,
    code text NOT NULL UNIQUE
);

-- properties: text in java.util.Properties form (key=value lines)
CREATE TABLE IF NOT EXISTS common.client_extra (
    id         integer PRIMARY KEY REFERENCES common.client (id),
    properties text NOT NULL
);
