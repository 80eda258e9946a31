FROM ubuntu:22.04
ARG name
WORKDIR /ai
COPY ai/${name}/ /ai/
RUN rm Main.zip 2> /err
CMD find -name "*.sh" -exec bash {} \;
